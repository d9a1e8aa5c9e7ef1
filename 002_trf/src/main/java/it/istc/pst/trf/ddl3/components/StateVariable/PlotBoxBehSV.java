package it.istc.pst.trf.ddl3.components.StateVariable;

import it.istc.pst.trf.framework.Component.PiecewiseConstantBehavior;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.kernel.component.Component;
import it.istc.pst.trf.kernel.component.Value;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class PlotBoxBehSV extends JPanel {
	PiecewiseConstantBehavior stl;
	Vector<Long> startTimes;
	Vector<Long> durations;
	Vector<Value> values;

	/**
	 * The <code>serialVersionUID</code> for serialization of this and derived classes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This class generates the label for a category value
	 *
	 */
	class LabelGenerator extends StandardCategoryItemLabelGenerator {

		private static final long serialVersionUID = 1L;
		private boolean show;

		/**
		 * constructor
		 * @param sh whether or not to show values; if <code>false</code>
		 * 			then the empty string is returned 
		 */
		public LabelGenerator(boolean sh) {
			show = sh;
		}

		public String generateLabel(CategoryDataset dataset,
				int series,
				int category) {
			// The row key is the box index written as a string by createDataset, so parsing it
			// back gives the position in values.
			String label = new String(values.elementAt(new Integer(dataset.getRowKey(series).toString()).intValue()).toString());
			// Each parameter of the value goes on its own line inside the bar.
			label = label.replaceAll(", ", "\n");
			if(show)
				return label;
			else
				return "";
		}
	}

	class PlotBoxTooltip implements CategoryToolTipGenerator {
		public String generateToolTip(CategoryDataset dataset,
				int series, int item) {
			// The series index is used directly as the box index, which matches createDataset
			// because every box is its own series.
			String tooltip = new String(values.elementAt(series).toString());
			tooltip = tooltip.replaceAll(", ", "<br>&nbsp;&nbsp;");
			return "<html><body>" + tooltip + "</body></html>";
		}
	}

	private String title = "";
	private String name = "";

	/**
	 * Creates a panel that displays the data in the behavior.
	 * @param pcb
	 * 			The behavior to be displayed
	 */
	public PlotBoxBehSV(PiecewiseConstantBehavior pcb) {
		super();
		this.title = "Piecewise Constant Behavior";
		name = ((Component)pcb.getReasoner()).getName();
		stl = pcb;
		// The dataset must be built before the chart, because createChart reads durations and the
		// label generators read values.
		JFreeChart chart = createChart(createDataset());
		ChartPanel chartPanel = new ChartPanel(chart);
		this.add(chartPanel);
		// Preferred size 900 by 200 pixels.
		chartPanel.setPreferredSize(new Dimension(900, 200));
	}

	private JFreeChart createChart(CategoryDataset dataset) {
		String s = name;
		JFreeChart chart = ChartFactory.createStackedBarChart(
				title + " (EST)",  // chart title
				s,               // domain axis label
				"Time",                  // range axis label
				dataset,                  // data
				PlotOrientation.HORIZONTAL, // orientation
				false,                     // include legend
				false,                     // tooltips?
				false                     // URLs?
		);
		CategoryPlot plot = chart.getCategoryPlot();

		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);

		StackedBarRenderer renderer = (StackedBarRenderer)plot.getRenderer();
		renderer.setItemLabelsVisible(true);
		renderer.setItemLabelGenerator(new LabelGenerator(true));
		renderer.setToolTipGenerator(new PlotBoxTooltip());
		plot.setRenderer(renderer);

		plot.setForegroundAlpha(0.8f);

		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setLowerMargin(0.15);
		rangeAxis.setUpperMargin(0.01);

		System.out.println("********** PlotBoxBehSV resizing range.....");
		// The temporal module of the behavior's component is cast to STPTemporalModule; another
		// module type fails here with a ClassCastException.
		STPTemporalModule tm = (STPTemporalModule)((Component)stl.getReasoner()).getTemporalModule();
		long origin = tm.getO();
		long horizon = tm.getH();
		// The range axis is centred on origin with horizon as its length.
		rangeAxis.resizeRange(new Double(origin), new Double(horizon));
		rangeAxis.resizeRange(new Double(origin), new Double(horizon));
	  
		// One black outline per box, since each box is a separate series.
		for(int i = 0; i < durations.size(); i++)
		{
			renderer.setSeriesOutlinePaint(i, Color.black);
		}

		
		renderer.setBaseSeriesVisibleInLegend(false, false);
	
		renderer.setSeriesStroke(0, new BasicStroke(40.0f));

		return chart;
	}

	// set up the data set
	private CategoryDataset createDataset() 
	{
		// create the dataset...
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		long[] sts = stl.getPulses();
		Value[] vs = stl.getValues();

		durations = new Vector<Long>();
		startTimes = new Vector<Long>();
		values = new Vector<Value>();

		// becomes true when the last pulse is before the horizon, so one more box up to the horizon is added
		boolean dolast = false;
		// The bound grows by one once dolast is set, so a final box from the last pulse to the
		// horizon is added. With pulses 0, 10, 20 and horizon 30 the boxes are 0 to 10, 10 to 20
		// and 20 to 30.
		for(int i = 0; i < sts.length - 1 + (dolast?1:0); i++)
		{
			startTimes.add(new Long(sts[i]));
			if(!dolast)
				durations.add(new Long(sts[i+1] - sts[i]));
			else
				durations.add(new Long(((STPTemporalModule)((Component)stl.getReasoner()).getTemporalModule()).getH() - sts[i]));

			// Values are indexed with the pulse that starts each box, so vs needs an entry for
			// every box drawn, including the last one.
			values.add(vs[i]);
			// This is checked only at the second-to-last pulse, so at most one extra box is ever
			// added.
			if(i == (sts.length - 2) && sts[i+1] != ((STPTemporalModule)((Component)stl.getReasoner()).getTemporalModule()).getH())
				dolast = true;
		}

		for(int i = 0; i < durations.size(); i++)
			dataset.addValue(durations.elementAt(i), i+"", "");

		return dataset;
	}
}
