package it.istc.pst.trf.framework.Time.enhanced.utils;

import java.util.Arrays;

/**
 * Growable stack of TNLayer records; one base layer is pushed at construction so top() is always
 * valid for a new trail.
 */
public class TNTrail
{

  private TNLayer[]          layers;
  private int                topOfStack      = -1;

  private static final int DEFAULT_CAPACITY = 10;

  public TNTrail()
  {
    this(DEFAULT_CAPACITY);
  }

  public TNTrail(final int initialCapacity)
  {
    layers = new TNLayer[initialCapacity];
    // The base layer makes size() start at 1.
    push();
  }

  /**
   * Returns true if this trail is
   * empty.
   * 
   * @return true if this trail is
   *         empty.
   */
  public boolean isEmpty()
  {
    if (topOfStack == -1)
      return true;
    else
      return false;
  }

  /**
   * Returns the layer at the top of
   * this trail without removing it.
   * 
   * @return the layer at the top of
   *         this trail.
   */
  public TNLayer top()
  {
    return layers[topOfStack];
  }
  
  public TNLayer topAndPop()
  {
    // Returns the layer while leaving its slot filled; the next push() replaces it.
    return layers[topOfStack--];
  }

  /**
   * Push a new layer onto the top of this trail.
   */
  public void push()
  {
    // Index topOfStack must be valid, so capacity has to exceed it: the loop uses >= and grows by
    // about 1.5x, e.g. 10 -> 16.
    ensureCapacity(++topOfStack);
    layers[topOfStack] = new TNLayer();
  }

  /**
   * Returns the number of layers on this trail.
   * 
   * @return the number of layers on this trail.
   */
  public int size()
  {
    return topOfStack + 1;
  }

  /**
   * Clear this trail.
   */
  public void clear()
  {
    // After clear() the trail is empty and top() has no layer to return until push() is called.
    topOfStack = -1;
  }
  
  private void ensureCapacity(final int minCapacity)
  {
    int capacity = layers.length;
    while (minCapacity >= capacity) {
      capacity = (capacity * 3) / 2 + 1;
      if (minCapacity < capacity)
        layers = Arrays.copyOf(layers, capacity);
    }
  }

  @Override
  public String toString()
  {
    if (topOfStack == -1)
      return "[]";
    int cursor = 0;
    final StringBuilder sb = new StringBuilder();
    sb.append('[');
    while (true) {
      sb.append(layers[cursor++]);
      if (cursor == topOfStack + 1)
        return sb.append(']').toString();
      sb.append(", ");
    }
  }

}
