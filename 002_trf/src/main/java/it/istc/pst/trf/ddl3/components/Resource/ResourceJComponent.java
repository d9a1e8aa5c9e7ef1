/*
 * Charts a resource's maximum capacity over the planning horizon as a flat step line. The
 * constructor stores the resource before building the dataset and then the chart, because both
 * helpers read it. It places the chart panel in a horizontal box layout.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.ddl3.components.Resource.Renewable.Capacity;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.framework.Time.STPTemporalModule;
import it.istc.pst.trf.framework.Utility.PlotDecimalFormat;
import it.istc.pst.trf.kernel.component.ConsistencyFeature;

import java.awt.BasicStroke;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ResourceJComponent

	extends JComponent {

	private static final long serialVersionUID = 1L;

	private final Resource resource;
	
	public ResourceJComponent(Resource res) {

		resource = res;
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		final JFreeChart chart = createChart(createDataset());
		final ChartPanel chartPanel = new ChartPanel(chart);
		add( chartPanel );
	}


	/**
	 * Creates a cumulatives.step chart.
	 *
	 * @param dataset a dataset.
	 *
	 * @return A cumulatives.step chart.
	 */
	private JFreeChart createChart(final XYDataset dataset) {

		// The domain manager's temporal module must be an STPTemporalModule, or this cast fails.
		STPTemporalModule tm= (STPTemporalModule) resource.getDomainManager().getTemporalModule();
		long origin= (long) tm.getO();
		long horizon= (long) tm.getH();

		System.out.println("origin:"+ origin);
		System.out.println("horizon"+ horizon);

		// Every resource yields a chart, whatever its kind.
		JFreeChart chart = ChartFactory.createXYLineChart(
					"Resource Capacity (max)", 
					"Time", 
					"Resource Usage", 
					dataset,
					PlotOrientation.VERTICAL, 
					true, 
					true, 
					false
					);

		final XYPlot plot = (XYPlot) chart.getPlot();
		final ValueAxis rangeAxis = plot.getRangeAxis();
		final NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis(); 
		rangeAxis.setUpperMargin(0.15); // leave some space for the labels
		// Tick labels on the time axis go through a PlotDecimalFormat built from the temporal
		// origin.
		NumberFormat nf= new PlotDecimalFormat(origin);
		domainAxis.setNumberFormatOverride(nf);		

		// Step rendering keeps the capacity flat between its two points instead of interpolating
		// between them.
		final XYStepRenderer renderer = new XYStepRenderer();
		renderer.setStroke(new BasicStroke(2.0F));
		renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
		renderer.setDefaultEntityRadius(6);
		renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(false);
		renderer.setBaseItemLabelFont(new Font("Dialog", Font.BOLD, 14));
		plot.setRenderer(renderer);

		return chart;
	}


	/**
	 * Creates the dataset holding the resource capacity.
	 *
	 * @return the dataset.
	 */
	private XYDataset createDataset() {

		STPTemporalModule tm= (STPTemporalModule) resource.getTemporalModule();
		XYSeries series1 = new XYSeries("Resource "+resource.getName()); 
		XYSeries series2 = null;

		// When several consistency features are Capacity instances, the last one in the array
		// wins.
		Capacity cap= null;
		ConsistencyFeature[] cfs= resource.getConsistencyFeatures();
		for (int i = 0; i < cfs.length; i++) {
			if(cfs[i] instanceof Capacity)
				cap= (Capacity) cfs[i];
		}
		
		// Points here start at time 0 rather than at the temporal origin used by the behavior
		// panel.
		series1.add(0, 0);
		series1.add(tm.getH(), 0);
		
		// Only renewable resources get a capacity series, and they must carry a Capacity feature
		// because cap is used unchecked. With a maximum of 4 and a horizon of 100, the series is
		// (0,4) and (100,4).
		if(resource instanceof RenewableResource) {
			series2 = new XYSeries("Capacity");
			series2.add(0, cap.getMaximum().getAmount());
			series2.add(tm.getH(), cap.getMaximum().getAmount());
		}
		
		final XYSeriesCollection dataset = new XYSeriesCollection();
		// Only the capacity series enters the dataset, so a non-renewable resource yields an empty
		// collection and a chart with no lines.
		if (series2 != null)
			dataset.addSeries(series2);
		return dataset;
	}
	
}
