/*
 * Shows a plan as a Gantt chart in a desktop window, with one chart series per timeline and one
 * bar per distinct component-and-predicate pair. The constructor indexes each timeline's tokens
 * once under a "component.predicate" key, and both display methods read that shared index through
 * createDataset to build the chart data. display() charts every timeline, while display(String[])
 * keeps only timelines whose component is in the given array; both then set up the same hidden
 * time axis and tooltip and show the frame.
 */
package it.istc.pst.epsl.pdb.view.gantt;

import it.istc.pst.epsl.pdb.lang.EPSLPlanDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTimelineDescriptor;
import it.istc.pst.epsl.pdb.lang.EPSLTokenDescriptor;
import it.istc.pst.epsl.pdb.view.EPSLPlanView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public final class ESTGanttEPSLPlanView extends ApplicationFrame implements EPSLPlanView
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Tokens whose predicate contains this text are not shown
	 */
	private static final String UNALLOCATED_TOKEN = "unallocated";
	
	private static final String VIEW_TITLE = "Timeline-based EST-Plan";
	

	private EPSLPlanDescriptor plan;
	/**
	 * Per timeline, maps each "component.predicate" key to its tokens in the order getTokens
	 * returned them; a key is created only when a token is added, so no list is empty.
	 */
	private Map<EPSLTimelineDescriptor, Map<String, List<EPSLTokenDescriptor>>> index;
	

	/**
	 * @param plan
	 */
	public ESTGanttEPSLPlanView(EPSLPlanDescriptor plan) 
	{
		super(VIEW_TITLE);
		this.plan = plan;
		this.index = new HashMap<EPSLTimelineDescriptor, Map<String,List<EPSLTokenDescriptor>>>();
		for(EPSLTimelineDescriptor tl : plan.getTimelines())
		{
			// group the tokens of the timeline by "component.predicate"
			Map<String, List<EPSLTokenDescriptor>> subindex = new HashMap<String, List<EPSLTokenDescriptor>>();
			for(EPSLTokenDescriptor token : tl.getTokens())
			{
				// This is a case-sensitive substring test, so a predicate such as
				// "unallocated_slot" is skipped too; a timeline whose tokens are all skipped gets
				// an empty map and later an empty series.
				if(!token.getPredicate().contains(UNALLOCATED_TOKEN))
				{
					// Component "robot" with predicate "move" gives the key "robot.move", and
					// every token of that timeline sharing it goes into one list.
					String key = tl.getComponent() + "." + token.getPredicate();
					if(!subindex.containsKey(key))
					{
						subindex.put(key, new ArrayList<EPSLTokenDescriptor>());
					}
					
					subindex.get(key).add(token);
				}
			}
			
			this.index.put(tl, subindex);
		}
	}

	
	@Override
	public void display(String[] components) 
	{
		// compute the data-set of the gant chart
		IntervalCategoryDataset dataset = this.createDataset(Arrays.asList(components));
		
	    // create a chart...
        JFreeChart chart = ChartFactory.createGanttChart(null, null, null, dataset, 
        		false, false, false);

	    CategoryPlot plot = (CategoryPlot) chart.getPlot();
	    
	    // Token bounds become Dates read as milliseconds, so capping the axis at the horizon uses
	    // the same scale; the axis is built but hidden, so it sets the scale without drawing
	    // ticks.
	    DateAxis range = new DateAxis("Time");
	    range.setDateFormatOverride(new SimpleDateFormat("ss"));
	    range.setMaximumDate(new Date(this.plan.getHorizon()));
	    range.setVisible(false);
	    plot.setRangeAxis(range);
	    
	    BarRenderer renderer = (BarRenderer) plot.getRenderer();
	    // {1} is the category, here the task key, and {2} the dataset value, which for a Gantt
	    // task collection is the start.
	    renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("value= \"{1}\", start= \"{2}\"", 
	    		NumberFormat.getInstance()));
	    
	    // finally, add the chart to a panel
        ChartPanel panel = new ChartPanel(chart);
        // Replaces any chart set by an earlier display call; pack sizes the frame to the panel
        // before it is centered.
        this.setContentPane(panel);

        this.pack();
        RefineryUtilities.centerFrameOnScreen(this);
        this.setVisible(true);
	}

	
	@Override
	public void display() 
	{
		// compute the data-set of the default gant
		IntervalCategoryDataset dataset = this.createDataset();
		
	    // create a chart...
        JFreeChart chart = ChartFactory.createGanttChart(null, null, null, dataset, 
        		false, false, false);

	    CategoryPlot plot = (CategoryPlot) chart.getPlot();
	    
	    DateAxis range = new DateAxis("Time");
	    range.setDateFormatOverride(new SimpleDateFormat("ss"));
	    range.setMaximumDate(new Date(this.plan.getHorizon()));
	    range.setVisible(false);
	    plot.setRangeAxis(range);
	    
	    BarRenderer renderer = (BarRenderer) plot.getRenderer();
	    renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("value= \"{1}\", start= \"{2}\"", 
	    		NumberFormat.getInstance()));
	    
	    // finally, add the chart to a panel
        ChartPanel panel = new ChartPanel(chart);
        this.setContentPane(panel);

        this.pack();
        RefineryUtilities.centerFrameOnScreen(this);
        this.setVisible(true);
	}

	/**
	 * Builds one series per timeline of the plan, named after the timeline, turning each key of
	 * its index entry into a single task.
	 */
	private IntervalCategoryDataset createDataset()
	{
		TaskSeriesCollection dataset = new TaskSeriesCollection();
		for(EPSLTimelineDescriptor tl : plan.getTimelines())
		{
			TaskSeries s = new TaskSeries(tl.getName());
			Map<String, List<EPSLTokenDescriptor>> subindex = this.index.get(tl);
			// HashMap key order is unspecified, so bars within a series follow neither time nor
			// name order.
			for(String taskKey : subindex.keySet())
			{
				Task task = null;
				if(subindex.get(taskKey).size() > 1)
				{
					List<EPSLTokenDescriptor> tokens = subindex.get(taskKey);
					
					task = new Task(taskKey, 
							new Date(tokens.get(0).getStartTimeBounds()[0]), 
							new Date(tokens.get(0).getEndTimeBounds()[0]));
					
					
					// Counting starts at 1, so three "robot.move" tokens give subtasks
					// "robot.move-1" to "robot.move-3"; the parent keeps the first token's times,
					// which the first subtask repeats.
					int counter = 1;
					for(EPSLTokenDescriptor token : tokens)
					{
						Task subtask = new Task(taskKey + "-" + counter,
								new Date(token.getStartTimeBounds()[0]), 
								new Date(token.getEndTimeBounds()[0]));
						
						subtask.setPercentComplete(1.0);
						task.addSubtask(subtask);
						counter++;
					}
				}
				else
				{
					// Only one token is under this key, and the list is never empty, so get(0)
					// succeeds.
					EPSLTokenDescriptor t = subindex.get(taskKey).get(0);	
					task = new Task(taskKey, 
							new Date(t.getStartTimeBounds()[0]), 
							new Date(t.getEndTimeBounds()[0]));
					// Every single-token task and every subtask is marked fully complete; a
					// multi-token parent is not.
					task.setPercentComplete(1.0);
				}
				
				s.add(task);
			}
			
			dataset.add(s);
		}
			
	    return dataset;
	}
	

	/**
	 * Same construction as createDataset(), but a timeline is kept only if its component equals an
	 * entry of the list; an empty list yields a chart with no series.
	 */
	private IntervalCategoryDataset createDataset(List<String> components)
	{
		TaskSeriesCollection dataset = new TaskSeriesCollection();
		for(EPSLTimelineDescriptor tl : plan.getTimelines())
		{
			if(components.contains(tl.getComponent()))
			{
				TaskSeries s = new TaskSeries(tl.getName());
				Map<String, List<EPSLTokenDescriptor>> subindex = this.index.get(tl);
				for(String taskKey : subindex.keySet())
				{
					Task task = null;
					if(subindex.get(taskKey).size() > 1)
					{
						List<EPSLTokenDescriptor> tokens = subindex.get(taskKey);
						
						task = new Task(taskKey, 
								new Date(tokens.get(0).getStartTimeBounds()[0]), 
								new Date(tokens.get(0).getEndTimeBounds()[0]));
						
						
						int counter = 1;
						for(EPSLTokenDescriptor token : tokens)
						{
							Task subtask = new Task(taskKey + "-" + counter,
									new Date(token.getStartTimeBounds()[0]), 
									new Date(token.getEndTimeBounds()[0]));
							
							subtask.setPercentComplete(1.0);
							task.addSubtask(subtask);
							counter++;
						}
					}
					else
					{
						EPSLTokenDescriptor t = subindex.get(taskKey).get(0);	
						task = new Task(taskKey, 
								new Date(t.getStartTimeBounds()[0]), 
								new Date(t.getEndTimeBounds()[0]));
						task.setPercentComplete(1.0);
					}
					
					s.add(task);
				}
				
				dataset.add(s);
			}
			
		}
		
	    return dataset;
	}
}
