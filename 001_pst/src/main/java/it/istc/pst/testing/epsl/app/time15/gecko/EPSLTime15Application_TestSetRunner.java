/*
 * Runs set A, pauses five seconds, then runs set B; an interrupted pause skips set B.
 */
package it.istc.pst.testing.epsl.app.time15.gecko;

public class EPSLTime15Application_TestSetRunner {
	
	public static void main(String[] args) {
		try {
		
			EPSLTime15Application_SetA_TestRunner.run();
			
			Thread.sleep(5000);
			
			EPSLTime15Application_SetB_TestRunner.run();
			
		} catch (InterruptedException ex) {
			System.err.println(ex.getMessage());
		}
	}
}
