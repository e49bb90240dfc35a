package com.quatelix.ihealth.model.rs;

public class HealthReportAllData {

	/**
	 * One measurement as the measurement screens show and submit it.
	 */
	public static class HealthReportData {
		public String name;
		public String value;
		public String judge;
		public String rs_time;
		public String collect_time;
		public boolean isalarm;
		public boolean rs_isCanSubmit;
		public boolean rs_isCanBack;
	}
}
