/*
 * Sends the app's network requests and turns each response into UI feedback or an event for other
 * screens. Each public method builds a request body. Some post a JSON bean straight to a path
 * through SXUpdateApkHttpClient; the rest wrap a payload with HttpUtils.getJson under a numeric
 * service code and post it to service/execute.action through SXHttpClient. Every success callback
 * first passes the body to checkCode, which can log the user out or end the process, and the body
 * is used only when that returns true. Most results fill the inherited httpRes object with the
 * caller's code, or -1/-2 on failure, and post it to EventCache.eventHttpRes; the rest post to
 * EventCache.eventGeneral, update an activity or adapter, or write to the database.
 */
package com.torbelor.android.httpClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.Query.Event.ActiveReminder_Response;
import com.torbelor.android.Query.Login.LoginRequest;
import com.torbelor.android.Query.Notif.Notice_Response;
import com.torbelor.android.Query.TestNetWork.TestNetwork_Req;
import com.torbelor.android.Query.TestNetWork.TestNetwork_Res;
import com.torbelor.android.Query.UpdateAPK.UpdateRequest;
import com.torbelor.android.db.procee.DBProcess;
import com.torbelor.android.db.time.Time;
import com.torbelor.android.db.user.User;
import com.torbelor.android.imageload.ImageFileCache;
import com.torbelor.android.imageload.ImageGetFromHttp;
import com.torbelor.android.imageload.ImageMemoryCache;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.Welcome.Welcome;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest.Getparam_Request;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest.ServiceConstantRequest;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantResponse.ServiceConstantResponse;
import com.torbelor.android.ui.base.BaseConstant.UserActionLog_Request.Client_Module;
import com.torbelor.android.ui.base.BaseConstant.UserActionLog_Request.UserActiveLog_Request;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.TiaoLogin;
import com.torbelor.android.ui.main.adapter.MainGridViewAdapter;
import com.torbelor.android.ui.menu.item.feedback.request.FeedBack_Request;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步耗时操作管控
 */

public class HttpService extends HttpServiceBase implements IHttpService {

	/**
	 * Checks the server for a newer app version. isToast marks a check the user started: only then
	 * are progress dialogs removed and "already latest" toasts shown, so a silent check changes
	 * nothing on screen unless an update exists.
	 */
	@Override
	public void getDateVer(final Context context, final boolean isToast) {
		
		// The request carries the app key and the installed version code as a string; for example,
		// version code 10 is sent as "10".
		UpdateRequest bean=new UpdateRequest();
		bean.setKey(Constants.Feedback_appId);
		bean.setVsid(Utils.getAppVersionCode(context)+"");
		
		String params=JsonUtils.beanToJson(bean);
		
		UpdateDialogInitialise(context);
		SXUpdateApkHttpClient.post("custom/checkOtherversion.do", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					
					String result=Utils.checkJSON(json);
					
					// Utils.checkJSON returning "0" counts as invalid data here; it is only
					// logged, and the manual-check dialog is dismissed.
					if(result!="0"&&!result.equals("0")){
						
						 try {
							JSONObject jo=new JSONObject(result);
							
							if (jo.getString("flag").equals("1")) {
								
								// vos is read as the server's version code, and downPath is stored
								// in Constants.DOWNPATH before the comparison, so it is set
								// whatever the outcome. Example: vos 12 with installed 10 shows
								// the update dialog, vos 10 only logs, and vos 9 toasts only when
								// isToast is true.
								final int i=Integer.parseInt(jo.get("vos").toString());
								Constants.DOWNPATH=jo.getString("downPath");
								
								final int n=Utils.getAppVersionCode(context);
							    if(i==n){
							    	Log.i("", "已经是最新版本");
							    }else if(i>n){
							    	Log.i("", "过期版本");
							        String note=jo.getString("note");
							        // An empty note is replaced with a default download message
							        // before the update dialog is shown with the two update
							        // listeners.
							        if(note.equals("")||note==null){
							        note="软件更新下载";
							        }
							        Utils.showSXAlertDialog(context,note, "取消", "立即更新", UpdatepositiveButtonListener, UpdatenegativeButtonListener,false,false);
							        
							    }else if(isToast){
							    	
							    	Utils.showTextToast(context, "当前版本为最新版本");
							    }
							}else{
								if(isToast){
 							    	
 							    	Utils.showTextToast(context, "当前版本为最新版本");
 							    }
							}
							// The manual-check dialog is removed after any flag value; the catch
							// below does the same when a field is missing.
							if(isToast){
							Utils.removeProgressDialog();
							}
							
						} catch (JSONException e) {
							if(isToast){
							Utils.removeProgressDialog();
							}
							e.printStackTrace();
						}
				
					}else{
						if(isToast){
						Utils.removeProgressDialog();
						}
						Log.e("", "非法数据");
					}
					super.onSuccess(json);
				}else if(isToast){
					Utils.removeProgressDialog();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if(isToast){
				Utils.removeProgressDialog();
				}
				super.onFailure(error);
			}
		});
		
	}

	/**
	 * Sends the user's feedback text with the app key and the current user's phone, or an empty
	 * phone when no user is stored. The progress dialog opens in onStart and is removed in
	 * onFinish and onFailure, so it closes on every outcome.
	 */
	@Override
	public void feedBakc(final Context context, final String feedBackText, final int code) {
		
		
		FeedBack_Request mf=new FeedBack_Request();//创建请求对象
		String params="";
		
		mf.setAppkey(Constants.Feedback_appId);
		mf.setTel(myApplication.getUser_2()==null?"":myApplication.getUser_2().getPhone()+"");
		mf.setContent(feedBackText);
		
		params=JsonUtils.beanToJson(mf);
		
		
		SXUpdateApkHttpClient.post("custom/addClientFb.do", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				Utils.showProgressDialog(context, context.getString(R.string.toast_input), false, 2);
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
			if (checkCode(json, context)) {
					
					String result=Utils.checkJSON(json);
					try {
						JSONObject jo=new JSONObject(result);
						
						// A flag of "1" posts httpRes with the caller's code and empty json. Any
						// other flag only toasts a failure, and a parse error or a false checkCode
						// posts nothing, so the caller hears only of success.
						if (jo.getString("flag").equals("1")) {
							httpRes.setCode(code);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
							   
						}else{
							Utils.showTextToast(context, "反馈失败");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
			
			@Override
			public void onFinish() {
				Utils.removeProgressDialog();
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error) {
				Utils.removeProgressDialog();
				Utils.showTextToast(context, context.getString(R.string.service_timeout));
				super.onFailure(error);
			}
			
		});
		
		
	}

	/**
	 * Opens a notice's link. Open type "1" launches AdvertActivity with the title, URL and share
	 * title and content as extras, and type "2" hands the URL to Utils.openInternet. A null
	 * notice, a null or empty URL, or any other non-null type does nothing.
	 */
	@Override
	public void handlerNotif(Context context, Notice_Response notice) {
		if(notice!=null){
			if(notice.getNoticeUrl()!=null){
				if(!notice.getNoticeUrl().equals("")){
					
					if(notice.getNoticeUrlOpenType().equals("1")){
					    	Intent intent = new Intent(context,AdvertActivity.class);
					    	intent.putExtra("name", notice.getNoticeTitle());
					    	intent.putExtra("apUrl", notice.getNoticeUrl());
					    	intent.putExtra("WXcontent",notice.getNoticeaShareContent());
					    	intent.putExtra("WXtitle",notice.getNoticeaShareTitle());
				   context.startActivity(intent);	
					}else if(notice.getNoticeUrlOpenType().equals("2")){
					    Utils.openInternet(context, notice.getNoticeUrl());
				
					}
					
				}
			
			}
		}
	}

	/**
	 * Asks the server to issue a password for tel; the password field carries a random value from
	 * Utils.getRandomPwd. No dialog is opened here, yet every outcome removes the current progress
	 * dialog and toasts a result.
	 */
	@Override
	public void check(final Context context, String tel) {
		
        LoginRequest lr=new LoginRequest();//创建请求对象
        
        lr.setTel(tel);
        lr.setPwd(Utils.getRandomPwd());
        
		String reqJson = JsonUtils.beanToJson(lr);//转换成json字符串	
		
		SXUpdateApkHttpClient.post("llgjlogin/otherloginPWD.do", reqJson,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					
					String result=Utils.checkJSON(json);
					
					// A result of "0" means no password was issued; any other result toasts the
					// text saying the password was sent.
					if(result.equals("0")){
						Utils.showTextToast(context, "获取密码失败");
						Utils.removeProgressDialog();
						return;
					}else{
						Utils.showTextToast(context, context.getString(R.string.password_show));
						Utils.removeProgressDialog();
					}
					
				}else{
					Utils.showTextToast(context, context.getString(R.string.service_timeout));
					Utils.removeProgressDialog();
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(Throwable error) {
				Utils.showTextToast(context, context.getString(R.string.service_timeout));
				Utils.removeProgressDialog();
				super.onFailure(error);
			}
		});
		
	}

	/**
	 * Logs in with tel and pwd and shows a progress dialog from onStart. On success the result is
	 * parsed as a User and posted with the caller's code, and the dialog stays open on that path.
	 * A result of "0" dismisses it and toasts an error, and a transport failure dismisses it,
	 * posts code -2 and toasts the timeout text.
	 */
	@Override
	public void login(final Context context,String tel, String pwd,
			final int code) {
		
        LoginRequest lr=new LoginRequest();//创建请求对象
        
        lr.setTel(tel);
        lr.setPwd(pwd);
        
		String json = JsonUtils.beanToJson(lr);//转换成json字符串	
		
		SXUpdateApkHttpClient.post("llgjlogin/otherloginInAndriodIos.do", json,new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				Utils.showProgressDialog(context, "正在登录中...", false, 2);
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
				
					String message="";
					// resultMsg is read from the raw body before checkJSON. A missing field leaves
					// message empty, so the default wrong-credentials toast is used instead.
					try {
						message=new JSONObject(json).get("resultMsg").toString();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String result=Utils.checkJSON(json);
					
					if(result.equals("0")){
						
						Utils.removeProgressDialog();
						if(message.equals("")){
							Utils.showTextToast(context, "用户名或密码错误");
						}else{
							Utils.showTextToast(context, message);
						}
						return;
						
					}else{
						User  user=(User)JsonUtils.jsonToBean(result, User.class);
						httpRes.setCode(code);
						httpRes.setJson(user);
						
					EventCache.eventHttpRes.post(httpRes);
					}
				}else{
					Utils.removeProgressDialog();
					Utils.showTextToast(context, context.getResources().getString(R.string.service_timeout));
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(Throwable error) {
			
				Utils.removeProgressDialog();
				httpRes.setCode(-2);
				httpRes.setJson("");
				
			EventCache.eventHttpRes.post(httpRes);
				Utils.showTextToast(context, context.getResources().getString(R.string.service_timeout));
				super.onFailure(error);
			}
		});
		
	}

	/**
	 * Login variant with no dialog or toast. The raw response body is posted with the caller's
	 * code, and both a false checkCode and a transport failure post -2 with an empty body.
	 */
	@Override
	public void welcomeToLogin(Context context,String tel, String pwd,
			final int code) {
		
		LoginRequest lr=new LoginRequest();//创建请求对象
		
		lr.setTel(tel);
		lr.setPwd(pwd);
		
		String json = JsonUtils.beanToJson(lr);//转换成json字符串	
		
		SXUpdateApkHttpClient.post("custom/otherloginInAndriod.do", json,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					
					httpRes.setCode(code);
					httpRes.setJson(json);
					
				EventCache.eventHttpRes.post(httpRes);
				}else{
					httpRes.setCode(-2);
					httpRes.setJson("");
					
				EventCache.eventHttpRes.post(httpRes);
					}
				super.onSuccess(json);
			}
			
			@Override
			public void onFailure(Throwable error) {
				httpRes.setCode(-2);
				httpRes.setJson("");
				
			EventCache.eventHttpRes.post(httpRes);
				super.onFailure(error);
			}
		});
		
	}

	/**
	 * Reports a completed login as a user action log under the LOGIN module, with SIM id, device
	 * id and phone. user must not be null, because its phone is read while the log is built. The
	 * response only goes through checkCode, so nothing is posted back.
	 */
	@Override
	public void upUserLogin(final Context context, User user) {
		
		
		UserActiveLog_Request uar=new UserActiveLog_Request();
		
		
		uar.setUserImsi(Utils.getSIMId(context));//设备信息设置
		uar.setUserDeviceCode(HttpUtils.getDrvicesId(context));
		uar.setUserMobile(user.getPhone()+"");
		
        uar.setUalModuleCode(Client_Module.LOGIN.get_module_code()+"");//模块名称
		
		uar.setUalModuleName(Client_Module.LOGIN.get_module_name());
		
		uar.setUalActiveName("登录");//模块动作
		
		uar.setUalActiveStatus("--");
		
		uar.setUalLogInfo("登录成功");
		
		String cmdObject=JsonUtils.beanToJson(uar);
		
		String params=HttpUtils.getJson(context, "10018", cmdObject, user==null? "" : user.getPhone()+"");

		SXHttpClient.post("service/execute.action", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
			
					if (checkCode(json, context)) {
						super.onSuccess(json);
					}
			}
		});
		
	}

	/**
	 * Reports the result of a general parameter request on EventCache.eventGeneral as a
	 * two-element array. Index 0 holds the request's name and index 1 the parsed result. A false
	 * checkCode or a failed request posts {"-1","-1"} instead.
	 */
	@Override
	public void getGeneralMsg(final Context context,String params,final Getparam_Request request) {
		SXHttpClient.post("service/execute.action", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
			
			if (checkCode(json, context)) {
				
					String result = HttpUtils.checkJson(json,null,0);
					String event[]={request.getName(),result};
						// A result of "1" also toasts the timeout text, but the array is still
						// posted, so subscribers receive "1" as the value.
						if(result.equals("1")){
						Utils.showTextToast(context, context.getString(R.string.service_timeout));	
						}
					EventCache.eventGeneral.post(event);
				}else{
				String event[]={"-1","-1"};
				EventCache.eventGeneral.post(event);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				String event[]={"-1","-1"};
				EventCache.eventGeneral.post(event);
				super.onFailure(error);
			}
		});
	}
	
	/**
	 * Loads server constants into the activity. The two URL parameters go into a
	 * ServiceConstantResponse, and AndroidWWTime is saved as the Time row keyed by phone 1.
	 */
	@Override
	public void getGeneralMsg(final Context context,final BaseActivity activity,String params) {
		SXHttpClient.post("service/execute.action", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				
				if (checkCode(json, context)) {
					
					String result = HttpUtils.checkJson(json,null,0);
					
					// Any exception, such as a missing key or a non-numeric time, silently
					// abandons the rest. setServiceConstantResponse runs last, so the activity is
					// updated only after the time row is written.
					try {
						if(!result.equals("1")){
						ServiceConstantResponse response = null;
						
						response=new ServiceConstantResponse();
						
						JSONObject j=new JSONObject(result);
						response.setAndroidRayPhoneUrl(j.getJSONObject("AndroidRayPhoneUrl").getString("paramValue"));
						response.setAndroidNavUrl(j.getJSONObject("AndroidNavUrl").getString("paramValue"));
						
						Time time=new Time();
						time.setPhone(1L);
						// Example: a paramValue of "300" is stored as time 300 under phone 1. The
						// row is updated if select finds one, otherwise inserted, so only one row
						// is kept.
						time.setTime(Long.parseLong(j.getJSONObject("AndroidWWTime").getString("paramValue")));
						
						if (DBProcess.getTimeProcess(context).select() != null) {
							
							DBProcess.getTimeProcess(context).update(time);
							
						} else {
							
							DBProcess.getTimeProcess(context).insert(time);
							
						}
						activity.setServiceConstantResponse(response);
						}
						
					} catch (Exception e) {
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * Asks whether a reminder is active for the current user, or for an empty phone when none is
	 * stored. When isReminder is "1", adapter position 4 is marked selected and the grid is
	 * refreshed.
	 */
	@Override
	public void getMainEventState(Context context, final MainGridViewAdapter adpter) {
		String params=HttpUtils.getJson(context, "10023", "", 
				myApplication.getUser_2() == null ? "" : myApplication.getUser_2().getPhone() + "");

		SXHttpClient.post("service/execute.action", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
			
					if (checkCode(json, context)) {
						String result = HttpUtils.checkJson(json,null,-1);
						
						try {
							// A result of "1", an empty string or "[]" leaves the adapter
							// unchanged, and so does any parse exception, which is swallowed.
							if(!result.equals("1")){
								if(!result.equals("")&&!result.equals(
										"[]")
										&&result!=null){
									
									ActiveReminder_Response active=(ActiveReminder_Response)JsonUtils.jsonToBean(result, ActiveReminder_Response.class);
									if(active.getIsReminder().equals("1")){
										
										adpter.isSelected.put(4,true);
										
										adpter.notifyDataSetChanged();
										}
								}
							}
							
						} catch (Exception e) {
						}
					}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * Sends the request through postLoaction and posts the raw body with the caller's code. On
	 * failure the posted code depends on the caller's code: code 9 becomes -2, and any other code,
	 * such as 4, becomes -1.
	 */
	@Override
	public void billInquiry(final Context mContext, String params, String phone,
			final int code) {
		String reqJson = HttpUtils.getJson(mContext, "10032",params, phone);
		SXHttpClient.postLoaction("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, mContext)) {
					httpRes.setCode(code);
					httpRes.setJson(json);
					EventCache.eventHttpRes.post(httpRes);
					
				} else {
					if(code==9){
						httpRes.setCode(-2);
					}else{
						httpRes.setCode(-1);
					}
					
					httpRes.setJson("");
					EventCache.eventHttpRes.post(httpRes);
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if(code==9){
					httpRes.setCode(-2);
				}else{
					httpRes.setCode(-1);
				}
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
			}
		});
	}

	/**
	 * Uploads a speed-test result with device id, IMSI, network environment and the speed value
	 * converted by changToKbps. Every failure path posts the caller's own code with null json, so
	 * subscribers detect failure by the null payload. A result of "1" posts nothing at all.
	 */
	@Override
	public void sendNetWorkTest(final Context context, User user,String networkEnvironment,String speedValue,String averageValue,
			final int code) {
		TestNetwork_Req req =new TestNetwork_Req();
		req.setSourceType("android");
		req.setSpeedDeviceCode(HttpUtils.getDrvicesId(context));
		req.setNetworkEnvironment(networkEnvironment);
		req.setSpeedValue(speedValue);
		req.setSpeedAverage(averageValue);
	    req.setSpeedData(changToKbps(speedValue));
	    req.setImsi(Utils.getSIMId(context));
		String cmdobject=JsonUtils.beanToJson(req);
		
		String params=HttpUtils.getJson(context, "10029", cmdobject, user==null? "" : user.getPhone()+"");
		
		UpdateDialogInitialise(context);
		SXHttpClient.post("service/execute.action", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String json) {
				
				
				if (checkCode(json, context)) {
				String result = HttpUtils.checkJson(json,null,0);
				
				try {
				if(!result.equals("1")){
					TestNetwork_Res res=(TestNetwork_Res) JsonUtils.jsonToBean(result, TestNetwork_Res.class);
					httpRes.setCode(code);
					httpRes.setJson(res);
				EventCache.eventHttpRes.post(httpRes);
				}
				} catch (Exception e) {
				
					httpRes.setCode(code);
					httpRes.setJson(null);
				EventCache.eventHttpRes.post(httpRes);
				}		
				}else{
					httpRes.setCode(code);
					httpRes.setJson(null);
				EventCache.eventHttpRes.post(httpRes);
				}
			}
		
			@Override
			public void onFailure(Throwable error) {
					httpRes.setCode(code);
					httpRes.setJson(null);
				EventCache.eventHttpRes.post(httpRes);
				super.onFailure(error);
			}

		});
		
	}

	/**
	 * Posts the raw body with the caller's code, or -1 with an empty body when checkCode fails or
	 * the request fails.
	 */
	@Override
	public void selectUserRemind(final Context mContext, String params, String phone,
			final int code) {
		
		String reqJson = HttpUtils.getJson(mContext, "10028",params, phone);
		SXHttpClient.postLoaction("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, mContext)) {
					
					httpRes.setCode(code);
					httpRes.setJson(json);
					EventCache.eventHttpRes.post(httpRes);
					
				} else {
					httpRes.setCode(-1);
					httpRes.setJson("");
					
					EventCache.eventHttpRes.post(httpRes);
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				httpRes.setCode(-1);
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
			}
		});
	}

	/**
	 * Works like selectUserRemind, but failure posts -2 and also toasts the timeout text.
	 */
	@Override
	public void buyFlowRemind(final Context mContext, String params, String phone,
			final int code) {
		
		String reqJson = HttpUtils.getJson(mContext, "10027",params, phone);
		SXHttpClient.postLoaction("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, mContext)) {
					
					httpRes.setCode(code);
					httpRes.setJson(json);
					EventCache.eventHttpRes.post(httpRes);
					
				} else {
					httpRes.setCode(-2);
					httpRes.setJson("");
					EventCache.eventHttpRes.post(httpRes);
					Utils.showTextToast(mContext, mContext.getResources().getString(R.string.service_timeout));
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				httpRes.setCode(-2);
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
				Utils.showTextToast(mContext, mContext.getResources().getString(R.string.service_timeout));
			}
		});
		
	}

	/**
	 * Requests the welcome page with an empty payload and phone. It posts the raw body with the
	 * caller's code, or -1 with an empty body on any failure.
	 */
	@Override
	public void selectWelcome(final Context context, final int code) {
		String reqJson = HttpUtils.getJson(context, "10030","", "");
		SXHttpClient.post("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					httpRes.setCode(code);
					httpRes.setJson(json);
				EventCache.eventHttpRes.post(httpRes);
				}else{
					httpRes.setCode(-1);
					httpRes.setJson("");
					
					EventCache.eventHttpRes.post(httpRes);
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				httpRes.setCode(-1);
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
			}
		});
	}

	/**
	 * Fetches the same welcome data as selectWelcome but caches its picture instead of posting the
	 * body. A false checkCode or a transport failure posts nothing.
	 */
	@Override
	public void selectWelcomeN(final Context context, final int code) {
		
		
		String reqJson = HttpUtils.getJson(context, "10030","", "");
		SXHttpClient.post("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					
					Welcome wc=new Welcome();
					ImageMemoryCache memoryCache=new ImageMemoryCache(context);//设置缓存
					ImageFileCache fileCache=new ImageFileCache();
					

					try {
						// The fields come from resultObject in the raw body. A missing field, or a
						// pageStayTime that is not an integer, throws JSONException, which is only
						// printed.
						JSONObject object=new JSONObject(json).getJSONObject("resultObject");
						wc.setPictureUrl(object.getString("pictureUrl"));
						wc.setState(object.getString("activeState"));
						wc.setActivities(object.getString("activeName"));
						
						wc.setStop(object.getInt("pageStayTime"));
						wc.setAcStayTime(object.getString("activeStayTime"));
						
						// Every branch ends the same way. With a non-empty activeName and
						// activeState "0", the Welcome is stored on MyApplication and its picture
						// is fetched. The comparisons with the name from Utils.getActivities do
						// not change that outcome, and an empty activeName skips everything.
						if(!wc.getActivities().equals("")){
						    if(!Utils.getActivities(context).equals("")){
						    	if(!Utils.getActivities(context).equals(wc.getActivities())){
						    		if(!wc.getState().equals("1")){
						    			
						    			if(wc.getState().equals("0")){
						    				MyApplication.getInstance().setWelcome(wc);
						    				getInternetBitmap(wc, fileCache, memoryCache);
						    			}
						    	}
						    	}else{
						    		if(!wc.getState().equals("1")){
						    			
						    			if(wc.getState().equals("0")){
						    				MyApplication.getInstance().setWelcome(wc);
						    				getInternetBitmap(wc, fileCache, memoryCache);
						    			}
						    			
						    	}	
						    	}
							
						}else{
							if(wc.getState().equals("0")){
								MyApplication.getInstance().setWelcome(wc);
								getInternetBitmap(wc, fileCache, memoryCache);
							}
						}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * Looks for the welcome picture in memory first, then in the file cache. A hit in either posts
	 * a TiaoLogin with its fixed flag to eventHttpRes; a file hit is not copied into memory. An
	 * empty URL does nothing.
	 */
	private void getInternetBitmap(final Welcome wc, final ImageFileCache fileCache, final ImageMemoryCache memoryCache) {
		if(!wc.getPictureUrl().equals("")&&wc.getPictureUrl()!=null){
			final Bitmap b=memoryCache.getBitmapFromCache(wc.getPictureUrl());
			
			if(b==null){//没有缓存SD卡，缓存SD卡加载
				
				final Bitmap bb=fileCache.getImage(wc.getPictureUrl());
				
				if(bb==null){
					
					// On a miss in both caches, the picture is downloaded on a new thread and
					// stored in both caches when it arrives, so later lookups hit. No event is
					// posted on this path.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Looper.prepare();
							
							Bitmap result=ImageGetFromHttp.downloadBitmap(wc.getPictureUrl());//网络加载
							
							if (result != null) 
							{
							  fileCache.saveBitmap(result, wc.getPictureUrl());// 保存到SD卡
							  memoryCache.addBitmapToCache(wc.getPictureUrl(), result);// 保存到内存
							}
							Looper.myLooper().quit();
							Looper.loop();
						}
					}).start();
					
					
				}else{
					
					TiaoLogin tl=new TiaoLogin();
					tl.setFlag("heihei");
					 EventCache.eventHttpRes.post(tl);
				}
				
				
			}else{//内存加载
				
				TiaoLogin tl=new TiaoLogin();
				tl.setFlag("heihei");
				 EventCache.eventHttpRes.post(tl);
				
			}
			
		}
		
		
	}

	/**
	 * Sends the payload with an empty phone through postLoaction. It posts the raw body with the
	 * caller's code, or -1 with an empty body on failure.
	 */
	@Override
	public void redFenXiang(final Context context, String params, final int code) {
		String reqJson = HttpUtils.getJson(context, "10033",params, "");
		SXHttpClient.postLoaction("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					
					httpRes.setCode(code);
					httpRes.setJson(json);
					EventCache.eventHttpRes.post(httpRes);
					
				} else {
					httpRes.setCode(-1);
					httpRes.setJson("");
					EventCache.eventHttpRes.post(httpRes);
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				httpRes.setCode(-1);
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
			}
		});
		
		
	}

	/**
	 * context must be a BaseActivity, because it is cast to read the current user's phone. The
	 * request asks for paramType "1" constants.
	 */
	@Override
	public void getFlowPackageUrl(final Context context, final int code) {
		
		ServiceConstantRequest request=new ServiceConstantRequest();
		request.setParamType("1");
		String jsonObj=JsonUtils.beanToJson(request);
		String params=HttpUtils.getJson(context, "10020", jsonObj, ((BaseActivity)context).getUser_2()==null ? "" :  ((BaseActivity)context).getUser_2().getPhone()+"");
		
		SXHttpClient.post("service/execute.action", params,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {

				if (checkCode(json, context)) {
				String result = HttpUtils.checkJson(json,null,0);
					
					try {
						
						JSONObject j=new JSONObject(result);
						
						// The AndroidLlhbUrl paramValue is posted with the caller's code. A
						// missing key, a false checkCode or a transport failure posts the same
						// code with an empty string, so subscribers check for an empty URL rather
						// than a different code.
						String webViewUrl=j.getJSONObject("AndroidLlhbUrl").getString("paramValue");
						
						if(webViewUrl!=null&&!webViewUrl.equals("")){
							
							httpRes.setCode(code);
							httpRes.setJson(webViewUrl);
							EventCache.eventHttpRes.post(httpRes);	
						}else{
							
							httpRes.setCode(code);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
						}
					} catch (JSONException e) {
							httpRes.setCode(code);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
						    e.printStackTrace();
					}
				}else{
							httpRes.setCode(code);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				
							httpRes.setCode(code);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
			}
		});	
	}
	
	/**
	 * Screens each response for the two session codes before it is used. A resultCode equal to
	 * Utils.logutCode logs the user out and toasts resultInfo; one equal to Utils.closeCode toasts
	 * resultInfo, exits the application and ends the process. Both return false. A null body,
	 * invalid JSON, a missing resultCode or any other code returns true, so true means only that
	 * no session action was taken, not that the request succeeded.
	 */
	public static boolean checkCode(String json,Context ctx){
		
    	boolean flag=true;

    	if(json!=null){
    		try {
				JSONObject js=new JSONObject(json);
				String temp = js.get("resultCode").toString();
				   
				if(temp!=null){
					 if(temp.equals(Utils.logutCode)){//退出
				    	flag=false;
						Utils.logot(ctx);
						
				    	String message = js.get("resultInfo").toString();
						if(!message.equals("")){
				    	Utils.showTextToast(ctx, message);
						}
					 }else if(temp.equals(Utils.closeCode)){
						 flag=false;
						String message = js.get("resultInfo").toString();
						if(!message.equals("")){
			    	    Utils.showTextToast(ctx, message);
						}
						MyApplication.getInstance().exit();
			    		System.exit(0);
					 }
					 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
    	}
    	return flag;
    }

	/**
	 * Reports an exception payload and then ends the process whether the request succeeds or
	 * fails, so nothing placed after this call can be relied on. checkCode still runs first, so a
	 * logout or close code is handled before the exit.
	 */
	@Override
	public void sendException(Context context, String params) {
		
		String reqJson = HttpUtils.getJson(context, "10042",params,
						MyApplication.getInstance().getUser_2()==null? "" :  MyApplication.getInstance().getUser_2().getPhone());
		
		SXHttpClient.post("service/execute.action", reqJson,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String json) {
				
				checkCode(json, context);
				MyApplication.getInstance().exit();
	    		System.exit(0);
				super.onSuccess(json);
			}
			@Override
			public void onFailure(Throwable error) {
				
				MyApplication.getInstance().exit();
	    		System.exit(0);

				super.onFailure(error);
			}
			
			
		});
	}

	/**
	 * Sends a counter request and expects no answer: the response only goes through checkCode, and
	 * no event is posted on any outcome.
	 */
	@Override
	public void shareCount(Context context, String params) {
		
		String reqJson = HttpUtils.getJson(context, "10043",params,
						MyApplication.getInstance().getUser_2()==null? "" :  MyApplication.getInstance().getUser_2().getPhone());
		
		SXHttpClient.post("service/execute.action", reqJson,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String json) {
				
				checkCode(json, context);
				super.onSuccess(json);
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
			
			
		});
		
	}

	/**
	 * Reads resultObject straight from the raw body as a string, without HttpUtils.checkJson. A
	 * non-empty value is posted with the caller's code; an empty or missing value, a false
	 * checkCode or a transport failure posts -1 with an empty body.
	 */
	@Override
	public void flowCoin(final Context context, String params, final int code) {
		String reqJson = HttpUtils.getJson(context, "10037",params,
				MyApplication.getInstance().getUser_2()==null? "" :  MyApplication.getInstance().getUser_2().getPhone());
		
		SXHttpClient.post("service/execute.action", reqJson,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String json) {
				
				if (checkCode(json, context)) {
					
					try {
						
						JSONObject j=new JSONObject(json);
						
						String webViewUrl=j.getString("resultObject");
						
						if(webViewUrl!=null&&!webViewUrl.equals("")){
							
							httpRes.setCode(code);
							httpRes.setJson(webViewUrl);
							EventCache.eventHttpRes.post(httpRes);	
						}else{
							
							httpRes.setCode(-1);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
						}
					} catch (JSONException e) {
							httpRes.setCode(-1);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
						    e.printStackTrace();
					}
				}else{
							httpRes.setCode(-1);
							httpRes.setJson("");
							EventCache.eventHttpRes.post(httpRes);
				}
				super.onSuccess(json);
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				httpRes.setCode(-1);
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
			}	
		});
	}

	/**
	 * Sends the request through postLoaction with an empty phone. It posts the raw body with the
	 * caller's code, or -1 with an empty body when checkCode fails or the request fails.
	 */
	@Override
	public void getFlowCoinShare(final Context context, String params, final int code) {
		String reqJson = HttpUtils.getJson(context, "10039",params, "");
		SXHttpClient.postLoaction("service/execute.action", reqJson, new AsyncHttpResponseHandler() {
			public void onSuccess(String json) {
				if (checkCode(json, context)) {
					
					httpRes.setCode(code);
					httpRes.setJson(json);
				EventCache.eventHttpRes.post(httpRes);
				}else{
					httpRes.setCode(-1);
					httpRes.setJson("");
					
					EventCache.eventHttpRes.post(httpRes);
				}
			};
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				httpRes.setCode(-1);
				httpRes.setJson("");
				EventCache.eventHttpRes.post(httpRes);
			}
		});
	}

	
	
}
