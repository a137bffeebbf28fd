/*
 * Checks DataUtil's mobile-number rule and its distance text: metres below 1000, kilometres with
 * two decimals from 1000, and a dash when no value is given.
 */
package com.zenletix.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataUtilTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		assertTrue(DataUtil.isMobileNO("13800000001"));
		assertTrue(DataUtil.isMobileNO("13000000008"));
		assertTrue(DataUtil.isMobileNO("19912345678"));
		assertFalse(DataUtil.isMobileNO("12800000001"));
		assertFalse(DataUtil.isMobileNO("1380000000"));
		assertFalse(DataUtil.isMobileNO("138000000011"));
		assertFalse(DataUtil.isMobileNO("1380000000a"));
		assertFalse(DataUtil.isMobileNO(""));
	}

	@Test
	public void distanceBelow1000IsMetres() {
		// Below 1000 the value keeps one decimal and "m".
		assertEquals("850.0m", DataUtil.changeDistance("850"));
	}

	@Test
	public void distanceFrom1000IsKilometresWithTwoDecimals() {
		assertEquals("1.00km", DataUtil.changeDistance("1000"));
		// 2345.6 gives 2.3456 km, rounded to "2.35km".
		assertEquals("2.35km", DataUtil.changeDistance("2345.6"));
	}

	@Test
	public void missingDistanceIsDash() {
		// Empty and null give the same dash.
		assertEquals("-m", DataUtil.changeDistance(""));
		assertEquals("-m", DataUtil.changeDistance(null));
	}
}
