/*
 * For one decision level, records how many time points were added and the first prior value of
 * each changed matrix cell, keyed by row then column.
 */
package it.istc.pst.trf.framework.Time.enhanced.utils;

import gnu.trove.map.hash.TIntLongHashMap;
import gnu.trove.map.hash.TIntObjectHashMap;

public class TNLayer
{

  public int                                 added_tps;
  public final TIntObjectHashMap<TIntLongHashMap> distance_changes;

  public TNLayer()
  {
    distance_changes = new TIntObjectHashMap<TIntLongHashMap>();
  }

}
