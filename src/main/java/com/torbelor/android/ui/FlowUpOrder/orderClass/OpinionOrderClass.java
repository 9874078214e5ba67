/*
 * Builds the texts shown for a data package: the confirmation text before ordering and the success
 * text after it, both from fields of the package response.
 */
package com.torbelor.android.ui.FlowUpOrder.orderClass;

import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

public class OpinionOrderClass {
	
	public static String getOrderClass(GprsUseProduct_Response flowUpBean){
		String xxx1,xxx2,xxx3;
			xxx1=flowUpBean.getGprsProdName();
			xxx2 = flowUpBean.getGprsCount();
			xxx3 = flowUpBean.getGprsBaseFee()+"元"+Utils.getTime(flowUpBean.getBillingType());
			// Type ids "1" to "4" all fill the same template with the name, the count and the
			// price text; any other id returns null.
			if(flowUpBean.getGprsTypeId().equals("1")){
				return Utils.handlerString(Constants.FlowUpOrderDefault, xxx1, xxx2,xxx3);
			}else if(flowUpBean.getGprsTypeId().equals("2")){
				return Utils.handlerString(Constants.FlowUpOrderDefault, xxx1,xxx2,xxx3);
			}else if(flowUpBean.getGprsTypeId().equals("3")){
				return Utils.handlerString(Constants.FlowUpOrderDefault, xxx1,xxx2,xxx3);
			}else if(flowUpBean.getGprsTypeId().equals("4")){
				return Utils.handlerString(Constants.FlowUpOrderDefault, xxx1,xxx2,xxx3);
			}
		return null;
	}
	
	public static String getSuccessMsg(GprsUseProduct_Response flowUpBean){
			// Effective type "0" gives a plain sentence, "1" adds that the package starts next
			// month, and any other value says it takes effect at once.
			if(flowUpBean.getEffectiveType().equals("0")){
				return "您已成功办理"+flowUpBean.getGprsProdName()+"。";
			}else if(flowUpBean.getEffectiveType().equals("1")){
				return "您已成功办理"+flowUpBean.getGprsProdName()+"，次月生效。";
			}else{
				return "您已成功办理"+flowUpBean.getGprsProdName()+"，立即生效。";
			}
			
	}

}
