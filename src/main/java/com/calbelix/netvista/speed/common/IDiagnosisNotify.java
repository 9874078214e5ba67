/*
 * Callback for the progress of network diagnosis checks. Each call names a check by one of the
 * string IDs, gives its state as one of the three int codes starting at 1, and passes an extra
 * text whose format the caller chooses.
 */
package com.calbelix.netvista.speed.common;

public interface IDiagnosisNotify {
	public static final String DIAGNOSIS_GATEWAY_ID          = "GATEWAY"; 
	public static final String DIAGNOSIS_IP_ID               = "IP";
	public static final String DIAGNOSIS_DNS_ID              = "DNS";
	public static final String DIAGNOSIS_HTTP_ID             = "HTTP";
	public static final String DIAGNOSIS_INTERNET_ID         = "INTERNET";
	public static final String DIAGNOSIS_OPERATOR_ID         = "OPERATOR";
	public static final String DIAGNOSIS_SYSTEM_ID           = "SYSTEM";
	
	public static final int DIAGNOSIS_STATE_DOING  = 1;
	public static final int DIAGNOSIS_STATE_SUCCESS = 2;
	public static final int DIAGNOSIS_STATE_FAILED    = 3;
	
	public void onDiagnosisNotify(String diagnoseId, int status, String extra);
}
