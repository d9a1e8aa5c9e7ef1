/*
 * Wraps a java.util.logging Logger so planner messages are logged at INFO, FINE, WARNING or
 * SEVERE, each framed between dashed lines. The constructor sends output to the console at the
 * given level, and setLogFile can later switch it to a file instead.
 */
package it.istc.pst.epsl.util.log;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EPSLPlannerLogger 
{

	/**
	 * Fetched by this class's name, so instances alive at the same time share one Logger, with its
	 * handlers and level.
	 */
	private Logger logger;
	
	/**
	 * 
	 * @param lev
	 */
	public EPSLPlannerLogger(EPSLLoggingLevel lev)
	{
		this.logger = Logger.getLogger(getClass().getName());
		ConsoleHandler console = new ConsoleHandler();
		// ConsoleHandler defaults to INFO, so without this a FINE level would still drop debug
		// messages at the handler.
		console.setLevel(lev.getLevel());
		// Keeps records from also reaching the root logger's handlers, which would print them a
		// second time.
		this.logger.setUseParentHandlers(false);
		this.logger.addHandler(console);
		this.logger.setLevel(lev.getLevel());
	}


	/**
	 * Replaces all current handlers with a file handler
	 * 
	 * @param filePath
	 */
	public void setLogFile(String filePath) throws IOException
	{
		// The console handler is removed too, so afterwards output goes only to the file.
		Handler[] handlers = logger.getHandlers();
		for(Handler handler : handlers)
		{
			logger.removeHandler(handler);
		}
		
		// Handlers are already gone, so if this throws IOException the logger is left with none.
		FileHandler fileHandler = new FileHandler(filePath);
		fileHandler.setLevel(logger.getLevel());
		this.logger.addHandler(fileHandler);
	}
	
	/**
	 * 
	 * @param msg
	 */
	public void info(String msg)
	{
		// The frame text is built even when INFO is disabled.
		logger.log(Level.INFO, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(msg)
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param obj
	 */
	public void info(Object obj)
	{
		// toString is called on the argument, so a null object throws NullPointerException, while
		// the String overload appends "null".
		logger.log(Level.INFO, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(obj.toString())
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param msg
	 */
	public void debug(String msg)
	{
		// Logged at FINE, so it appears only when the constructor's level is FINE or finer.
		logger.log(Level.FINE, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(msg)
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param obj
	 */
	public void debug(Object obj)
	{
		logger.log(Level.FINE, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(obj.toString())
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param msg
	 */
	public void warning(String msg)
	{
		logger.log(Level.WARNING, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(msg)
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param obj
	 */
	public void warning(Object obj)
	{
		logger.log(Level.WARNING, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(obj.toString())
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param msg
	 */
	public void error(String msg)
	{
		logger.log(Level.SEVERE, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(msg)
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
	
	/**
	 * 
	 * @param obj
	 */
	public void error(Object obj)
	{
		logger.log(Level.SEVERE, 
				new StringBuilder("\n----------------------------------------------------\n")
					.append(obj.toString())
					.append("\n----------------------------------------------------\n\n")
					.toString());
	}
}
