/*
 * JUnit base class that BibleRefTest extends; it declares only a class-name constant.
 */
package com.landenex.mobile.sdarm.test;

import junit.framework.TestCase;

public class BaseTest extends TestCase {
	private static final String CLASSNAME = BaseTest.class.getSimpleName();
	
}
