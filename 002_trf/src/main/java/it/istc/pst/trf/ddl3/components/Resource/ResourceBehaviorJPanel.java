/*
 * Plots a resource's earliest-start profile as a step chart and adds a flat capacity line for
 * renewable resources. The constructor stores the profile and recovers the resource from the
 * profile's reasoner. It then builds the dataset, builds the chart from that dataset, and lays the
 * chart panel out horizontally.
 */
package it.istc.pst.trf.ddl3.components.Resource;

import it.istc.pst.trf.ddl3.components.Resource.Renewable.Capacity;
import it.istc.pst.trf.ddl3.components.Resource.Renewable.RenewableResource;
import it.istc.pst.trf.framework.Component.BasicValue;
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

public class ResourceBehaviorJPanel 

	extends JComponent {

	private static final long serialVersionUID = 1L;

	private Resource res;

	private ResourceProfile estProfile;
	
	/**
	 * @param prof
	 */
	public ResourceBehaviorJPanel(ResourceProfile prof) {

		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		estProfile= prof;
		// The profile's reasoner must be a Resource. Both helper methods below read res, so it is
		// assigned before they run.
		res= (Resource) prof.getReasoner();
		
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
		
		JFreeChart chart = null;
		
		// Only a renewable resource gets a chart here, and the plot setup below dereferences
		// chart, so this panel expects a renewable resource.
		if(res instanceof RenewableResource) {
			chart = ChartFactory.createXYLineChart(
					"Resource Profiles (EST)", 
					"Time", 
					"Resource Usage", 
					dataset,
					PlotOrientation.VERTICAL, 
					true, 
					true, 
					false
					);
		}
		
	
		final XYPlot plot = (XYPlot) chart.getPlot();
		final ValueAxis rangeAxis = plot.getRangeAxis();
		final NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis(); 
		
		STPTemporalModule tm= (STPTemporalModule) res.getDomainManager().getTemporalModule();
		long origin= (long) tm.getO();
		long horizon= (long) tm.getH();
		
		System.out.println("origin:"+ origin);
		System.out.println("horizon"+ horizon);

		// Tick labels on the time axis go through a PlotDecimalFormat built from the temporal
		// origin.
		NumberFormat nf= new PlotDecimalFormat(origin);
		domainAxis.setNumberFormatOverride(nf);		
		
		rangeAxis.setUpperMargin(0.15); // leave some space for the labels
		
		// A step renderer holds each value flat until the next point, which matches a
		// piecewise-constant profile.
		final XYStepRenderer renderer = new XYStepRenderer();
		renderer.setStroke(new BasicStroke(2.0F));
		renderer.setToolTipGenerator(new StandardXYToolTipGenerator());
		renderer.setDefaultEntityRadius(6);
        renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
        renderer.setBaseItemLabelsVisible(false);
        renderer.setBaseItemLabelFont(new Font("Dialog", Font.BOLD, 14));
        plot.setRenderer(renderer);
		
        return chart;
	}


	/**
	 * Creates the dataset of the resource profile and of its capacity.
	 *
	 * @return the dataset.
	 */
	private XYDataset createDataset() {
		

		STPTemporalModule tm= (STPTemporalModule) res.getTemporalModule();
		XYSeries series1 = new XYSeries("Resource "+res.getName()); 
		XYSeries series2 = null;
		
		// Zero points at the origin and the horizon make the usage line span the whole horizon,
		// even where no pulse falls.
		series1.add(tm.getO(), 0);
		series1.add(tm.getH(), 0);
		
		Capacity cap= null;
		// If several consistency features are Capacity instances, the last one in the array is
		// used.
		ConsistencyFeature[] cfs= res.getConsistencyFeatures();
		for (int i = 0; i < cfs.length; i++) {
			if(cfs[i] instanceof Capacity)
				cap= (Capacity) cfs[i];
		}
		
		if(res instanceof RenewableResource) {
			series2 = new XYSeries("Capacity");
			// Every renewable resource needs a Capacity feature here, since cap is dereferenced
			// without a check.
			series2.add(tm.getO(), cap.getMaximum().getAmount());
			series2.add(tm.getH(), cap.getMaximum().getAmount());
		}
		
		long[] startTimes= estProfile.getPulses();
		BasicValue[] values= estProfile.getValues();
		// Each pulse except the last opens a step that drops to zero at the next pulse, and
		// addOrUpdate lets the following step overwrite that zero. For pulses {0, 10, 25} with
		// amounts 3 and 5, i=0 adds (0,3) and (10,0). Then i=1 replaces (10,0) with (10,5) and
		// adds (25,0), giving 3 over [0,10) and 5 over [10,25).
		for (int i = 0; i < startTimes.length-1; i++) {
			
			long st= startTimes[i];
			long val= ((ResourceLevel) values[i]).getAmount();
			long dur= startTimes[i+1]-startTimes[i];
			
			series1.addOrUpdate(st, val);
			series1.addOrUpdate(st+dur, 0);
		}
		
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(series1);
        dataset.addSeries(series2);
        return dataset;
        
    }
}
