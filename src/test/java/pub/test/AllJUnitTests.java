/*
 * Builds the JUnit 3 suite for the whole test tree. Suites that supply their own suite() are added
 * by hand first. Then every class name found by JUnit's LoadingTestCollector that passes the
 * filter is loaded by reflection and added as a test suite. main runs that suite with the text
 * runner and turns the result into the process exit code.
 */
package pub.test;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.runner.LoadingTestCollector;
import junit.runner.TestCollector;
import junit.textui.TestRunner;

import pub.utils.LogFactory;

public class AllJUnitTests extends TestCase {
	public AllJUnitTests(String name) {
		super(name);
	}
	
	public static TestSuite suite() throws Exception {
		TestSuite suite = new TestSuite();

		addManualTestSuites(suite);

		List otherTestClasses = getAutoTestClasses();
		for (int i = 0; i < otherTestClasses.size(); i++) {
			suite.addTestSuite((Class)otherTestClasses.get(i));
		}
		return suite;
	}
	private static void addManualTestSuites(TestSuite suite)
	{
		suite.addTest(NullBeanTest.suite());
	}
	/**
	 * The checks run in order and the first match decides. For example, pub.test.pubfetch.X and
	 * pub.test.noauto.Y are dropped, pub.test.AddHitTest is kept, and any class outside pub.test.
	 * is dropped.
	 */
	private static boolean isAutoLoadingClass(String className) {
		if (manuallyExcluded(className)) {
			return false;
		}
		if (className.equals("pub.test.AllJUnitTests")) {
			return false;
		}
		if (className.indexOf(".noauto.") != -1) {
			return false;
		}
		// DatabaseTestCase and WebTestCase are base classes, and NullBeanTest is already added
		// through its own suite().
		if (className.equals("pub.test.NullBeanTest")
			|| className.equals("pub.test.DatabaseTestCase")
			|| className.equals("pub.test.WebTestCase")) {
			return false;
		}
		if (className.startsWith("pub.test.")) {
			return true;
		}
		return false;
	}
	private static boolean manuallyExcluded(String className) {
		if (className.startsWith("pub.test.pubfetch.")) {
			return true;
		}
		return false;
	}
	private static List getAutoTestClasses() throws ClassNotFoundException {
		TestCollector collector = new LoadingTestCollector();
		Enumeration e = collector.collectTests();
		List testClasses = new ArrayList();
		while (e.hasMoreElements()) {
			String className = (String) e.nextElement();
			if (isAutoLoadingClass(className)) {
				// A collected name that cannot be loaded throws ClassNotFoundException out of
				// suite().
				Class c = Class.forName(className);
				LogFactory.getLogger(AllJUnitTests.class).debug("Adding test case: "+className);
				testClasses.add(c);
			}
		}
		return testClasses;
	}
	public static void main(String[] args) throws Exception {
		// Exits with the result; the web tests' Jetty would otherwise keep the JVM running.
		System.exit(TestRunner.run(suite()).wasSuccessful() ? 0 : 1);
	}
}
