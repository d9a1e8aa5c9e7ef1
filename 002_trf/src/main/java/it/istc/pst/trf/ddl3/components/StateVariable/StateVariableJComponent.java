/*
 * Shows a state variable as a directed prefuse graph. Each allowed value becomes a labelled node,
 * and each transition constraint becomes an edge between the nodes of its two values, while
 * duration constraints rewrite node labels to show their bounds. The constructor builds empty
 * tables, renderers, label decorators, colours and an endless force-directed layout, and starts
 * the layout at once, so rows added later by setStateVariable are picked up while it runs.
 * setStateVariable uses predicate_signatures to find the node row of each value, and LabelLayout2
 * keeps each decorator label centred on its item.
 */
package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.ddl3.components.StateVariable.SimpleGroundStateVariable.GroundValueDuration;
import it.istc.pst.trf.ddl3.components.StateVariable.SingletonStateVariable.SingletonValueDuration;
import it.istc.pst.trf.framework.Component.PredicateSignature;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;
import it.istc.pst.trf.kernel.parameters.ParameterType;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.data.Schema;
import prefuse.data.Table;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.PrefuseLib;
import prefuse.util.force.DragForce;
import prefuse.util.force.ForceSimulator;
import prefuse.util.force.NBodyForce;
import prefuse.util.force.RungeKuttaIntegrator;
import prefuse.util.force.SpringForce;
import prefuse.visual.DecoratorItem;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

public class StateVariableJComponent extends Display {

	// names used to refer to individual components of the visualization
	public static final String 
	GRAPH = "graph", 
	NODES = GRAPH + ".nodes", 
	EDGES = GRAPH + ".edges", 
	EDGE_DECORATORS = "edgeDeco",
	NODE_DECORATORS = "nodeDeco";

	// visualized tuple sets
	private final Table nodes = new Table();
	private final Table edges = new Table();

	// the list of actions as prefuse works, this list has to contains  
	// the force simulator and the re-render and re-paint actions
	private final ActionList layout = new ActionList(Activity.INFINITY);

	// map predicate signatures
	private final HashMap<PredicateSignature, Integer> predicate_signatures = new HashMap<PredicateSignature, Integer>();

	// upper bound of a duration meaning positive infinity
	private static final long POS_INFINITE = 9223372036854775806L;

	/**
	 * Static and shared by every instance; the constructor changes its text colour default between
	 * the two addDecorators calls and leaves it at gray 128.
	 */
	private static final Schema DECORATOR_SCHEMA = PrefuseLib.getVisualItemSchema();
	static {
		DECORATOR_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		DECORATOR_SCHEMA.setDefault(VisualItem.FONT,
				FontLib.getFont("Tahoma", 7));
	}

	public StateVariableJComponent() {

		// create a new, empty visualization for our data
		super(new Visualization());

		// node schema
		nodes.addColumn(VisualItem.LABEL, String.class);
		nodes.addColumn(VisualItem.HOVER, Boolean.class);
		nodes.addColumn("predicate_signature", PredicateSignature.class);
		// edge schema
		edges.addColumn("from", int.class);
		edges.addColumn("to", int.class);
		edges.addColumn(VisualItem.LABEL, String.class);
		edges.addColumn("consistency_feature", ConsistencyFeature.class);

		// create the graph
		m_vis.add(GRAPH, new Graph(nodes, edges, true, "from", "to"));

		// set up the renderers - a default one, 
		// two for the decorator labels
		LabelRenderer nodeR = new LabelRenderer(VisualItem.LABEL);
		nodeR.setRoundedCorner(8, 8); // round the corners

		DefaultRendererFactory drf = new DefaultRendererFactory();
		drf.setDefaultRenderer(nodeR);
		// Only the two decorator groups get a plain label renderer; other non-edge items use the
		// rounded nodeR, and edges keep the factory's edge renderer.
		drf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		drf.add(new InGroupPredicate(NODE_DECORATORS), new LabelRenderer(VisualItem.LABEL));
		m_vis.setRendererFactory(drf);

		// set up the label decorators for edges and nodes
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(50));
		// The schema default is read when decorators are added, so edge labels are created darker
		// (gray 50), and the default is reset to 128 before the node decorators are added.
		m_vis.addDecorators(EDGE_DECORATORS, EDGES, DECORATOR_SCHEMA);
		DECORATOR_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(128));
		m_vis.addDecorators(NODE_DECORATORS, NODES, DECORATOR_SCHEMA);

		// set up the colors
		ColorAction nStroke = new ColorAction(NODES, VisualItem.STROKECOLOR);
		nStroke.setDefaultColor(ColorLib.gray(100));
		ColorAction nFill = new ColorAction(NODES, VisualItem.FILLCOLOR);
		nFill.setDefaultColor(ColorLib.gray(255));
		nFill.add(VisualItem.HOVER, ColorLib.gray(200));
		ColorAction nEdges = new ColorAction(EDGES, VisualItem.STROKECOLOR);
		nEdges.setDefaultColor(ColorLib.gray(100));

		// manage arrows on transitions
		ColorAction edgeEnds = new ColorAction(EDGES, VisualItem.FILLCOLOR);
		edgeEnds.setDefaultColor(ColorLib.gray(100));

		// group the color assignments
		ActionList colors = new ActionList();
		colors.add(nStroke);
		colors.add(nFill);
		colors.add(nEdges);
		colors.add(edgeEnds);

		// now create the main layout routine
		ForceSimulator fsim = new ForceSimulator(new RungeKuttaIntegrator());
		// The negative gravitational constant makes nodes repel each other, springs pull linked
		// nodes toward a rest length of 50, and drag damps the motion.
		fsim.addForce(new NBodyForce(-1f, -1f, 0.8f));
		fsim.addForce(new DragForce(0.01f));
		fsim.addForce(new SpringForce(0.00001f, 50f));
		layout.add(colors);
		layout.add(new ForceDirectedLayout(GRAPH, fsim, true));
		// Decorators are placed after the force step has moved the nodes, and the repaint comes
		// last so each frame shows the new positions.
		layout.add(new LabelLayout2(EDGE_DECORATORS));
		layout.add(new LabelLayout2(NODE_DECORATORS));
		layout.add(new RepaintAction());
		m_vis.putAction("layout", layout);

		// set up display options
		this.setHighQuality(true);

		// set up gui interaction
		this.addControlListener(new PanControl());
		this.addControlListener(new DragControl());
		this.addControlListener(new ZoomToFitControl());
		this.addControlListener(new WheelZoomControl());

		// Because the list runs with Activity.INFINITY, this starts a loop of colouring, layout
		// and repaint that keeps going.
		m_vis.run("layout");
	}

	/**
	 * 
	 * @param state_variable
	 */
	public void setStateVariable(StateVariable state_variable) {
		// The running layout reads these tables on prefuse's activity thread, so rows are changed
		// only while holding the visualization's lock.
		synchronized (getVisualization()) {

			// Each call appends rows and never clears earlier ones; a signature seen again gets a
			// new row, and the map keeps the newest.
			for (PredicateSignature predicate_signature : state_variable.getAllowedValues()) {
				int row = nodes.addRow();
				nodes.set(row, VisualItem.LABEL, predicate_signature.toString());	
				nodes.set(row, "predicate_signature", predicate_signature);	
				this.predicate_signatures.put(predicate_signature, row);
			}

			// All nodes exist before this loop, since edges and duration labels look up their rows
			// by signature.
			for (ConsistencyFeature consistency_feature : state_variable.getConsistencyFeatures()) {

				// transition constraints
				if(consistency_feature instanceof TransitionConstraint) {
					int row = edges.addRow();
					// Both endpoint signatures must be among the allowed values added above, or
					// the lookup yields null.
					edges.set(row, "from", predicate_signatures.get(
							((TransitionConstraint) consistency_feature).getFrom().getSignature()));
					edges.set(row, "to", predicate_signatures.get(
							((TransitionConstraint) consistency_feature).getTo().getSignature()));
					edges.set(row, VisualItem.LABEL, "");
					edges.set(row, "consistency_feature", consistency_feature);	
				}

				// value duration constraints
				if(consistency_feature instanceof GroundValueDuration) {
					PredicateSignature signature = ((GroundValueDuration) consistency_feature).getSVValue().getSignature();
					// Unboxing throws NullPointerException if this value is not among the allowed
					// values.
					int row = predicate_signatures.get(signature);
					String node = signature.toString();
					node = node +" [" + ((GroundValueDuration) consistency_feature).getMinimum()+", ";
					// POS_INFINITE is one less than Long.MAX_VALUE; bounds 5 and 10 give "sig [5,
					// 10]", while minimum 5 with that maximum gives "sig [5, +INF]".
					if(((GroundValueDuration) consistency_feature).getMaximum() == POS_INFINITE) {
						node = node +"+INF]";
					} else {
						node = node + ((GroundValueDuration) consistency_feature).getMaximum() +"]";
					}
					nodes.set(row, VisualItem.LABEL, node);
				}

				// value duration constraints
				if(consistency_feature instanceof SingletonValueDuration) {
					PredicateSignature signature = ((SingletonValueDuration) consistency_feature).getSVValue().getSignature();
					int row = predicate_signatures.get(signature);
					// Built from the name and parameter type names: name at with types A, B gives
					// "at([A, B, ])", which the replace turns into "at([A, B])"; with no types it
					// stays "at([])".
					String node = signature.getName() +"([";
					for (ParameterType p_type : signature.getParameterTypes() ) {
						node = node + p_type.getName() +", ";
					}
					node = node + "])";
					node = node.replace(", ]", "]");
					node = node +" [" + ((SingletonValueDuration) consistency_feature).getMinimum()+", ";
					if(((SingletonValueDuration) consistency_feature).getMaximum() == POS_INFINITE) {
						node = node +"+INF]";
					} else {
						node = node + ((SingletonValueDuration) consistency_feature).getMaximum() +"]";
					}
					nodes.set(row, VisualItem.LABEL, node);
				}				
			}

		}
	}

	/**
	 * Places each decorator at the center of its decorated item.
	 */
	private class LabelLayout2 extends Layout {

		public LabelLayout2(String group) {
			super(group);
		}

		/* (non-Javadoc)
		 * @see prefuse.action.Action#run(double)
		 */
		@Override
		public void run(double frac) {
			// Only decorator groups are passed in, so each item can be cast to DecoratorItem.
			Iterator<?> iter = m_vis.items(m_group);
			while ( iter.hasNext() ) {
				DecoratorItem decorator = (DecoratorItem)iter.next();
				VisualItem decoratedItem = decorator.getDecoratedItem();
				Rectangle2D bounds = decoratedItem.getBounds();

				// The centre of the decorated item's bounding box; for an edge this is the middle
				// of the box around its line.
				double x = bounds.getCenterX();
				double y = bounds.getCenterY();

				setX(decorator, null, x);
				setY(decorator, null, y);
			}
		}
	}	
}
