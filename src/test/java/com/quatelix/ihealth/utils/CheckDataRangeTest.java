/*
 * Pins the temperature bounds: 36.0 and 37.3 are both normal, a tenth below or above is low or
 * high, and the alarm fires exactly outside that range.
 */
package com.quatelix.ihealth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckDataRangeTest {

	@Test
	public void bodyTemperatureIsNormalFrom36To37Point3() {
		assertEquals("偏低", CheckDataRange.CheckTem(35.9f));
		assertEquals("正常", CheckDataRange.CheckTem(36.0f));
		// 37.3f equals TEM_HIGH exactly, so the strict comparison leaves it normal.
		assertEquals("正常", CheckDataRange.CheckTem(37.3f));
		assertEquals("偏高", CheckDataRange.CheckTem(37.4f));
		assertTrue(CheckDataRange.CheckTemAlarm(35.9f));
		assertFalse(CheckDataRange.CheckTemAlarm(36.0f));
		assertFalse(CheckDataRange.CheckTemAlarm(37.3f));
		assertTrue(CheckDataRange.CheckTemAlarm(37.4f));
	}
}
