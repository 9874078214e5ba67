package com.torbelor.android.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.QueryPlansResNew_Response;
import com.torbelor.android.Query.Boss.request.QueryUserProduct_Request;
import com.torbelor.android.Query.Notif.NoticeBroadCast;
import com.torbelor.android.Query.Notif.Notice_Response;
import com.torbelor.android.customview.FocusedtrueTV;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.BusinessActivity;
import com.torbelor.android.ui.NetworkActivity;
import com.torbelor.android.ui.NetworkTestActivity;
import com.torbelor.android.ui.PhoneActivity;
import com.torbelor.android.ui.RayPhoneActivity;
import com.torbelor.android.ui.BillInquiry.BillInquiry;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.FlowToRemind.FlowToRemindActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.FlipperLayout;
import com.torbelor.android.ui.event.EventActivity;
import com.torbelor.android.ui.event.TiaoLogin;
import com.torbelor.android.ui.flowCoin.FlowCoinActivity;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.main.adapter.MainGridViewAdapter;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.List;

/**
 * 首页(非Activity)：公告、登录面板或用户流量概况、功能宫格；
 * 需要登录的功能按BaseActivity.onEvent(TiaoLogin)的规则打开
 */
public class Main implements View.OnClickListener, CommonRequest {
	/** 请求页码：流量查询(10022) */
	private static final int PAGE_FLOW = 0;
	/** 请求页码：公告(10025) */
	private static final int PAGE_NOTICE = 1;
	/** 宫格图标，与gridNames一一对应，第5格(位置4)为优惠活动 */
	private static final int[] gridImgs = { R.drawable.img1, R.drawable.img7, R.drawable.img9,
			R.drawable.img10, R.drawable.img11, R.drawable.img12, R.drawable.c01, R.drawable.c02,
			R.drawable.c03, R.drawable.c04, R.drawable.c05 };
	private static final int[] gridNames = { R.string.modeo1, R.string.modeo2, R.string.modeo3,
			R.string.modeo4, R.string.modeo5, R.string.modeo6, R.string.modeo7, R.string.modeo8,
			R.string.modeo9, R.string.modeo10, R.string.modeo11 };
	/** 需要登录的宫格对应的TiaoLogin标记，null为不经此规则的格子 */
	private static final String[] gridFlags = { "flowquery", "flowB", "flowCoin", "billInquiry", null,
			null, "netTest", null, null, null, "redP" };
	/** 最近一次流量查询(10022)的结果，流量查询页据此直接显示；注销时清除 */
	private static String flowJson;

	private Context mContext;
	private BaseActivity activity;
	private View mMain;
	private ImageView flip;
	private FocusedtrueTV detail_name;
	private LinearLayout ll_main;
	private LinearLayout ll_main_login;
	private ImageView img_login;
	private TextView tv_phone, tv_used, tv_total, tv_date, tv_show, tv_logout;
	private LinearLayout ll_refresh, ll_share;
	private GridView gridView;
	private MainGridViewAdapter adapter;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private List<Notice_Response> notices;
	private NoticeBroadCast noticeBroadCast;

	/**
	 * activity须为BaseActivity。首页数据(流量、公告、活动提醒)在视图显示到窗口时才请求
	 */
	public Main(Context context, Activity activity) {
		this.mContext = context;
		this.activity = (BaseActivity) activity;
		mMain = LayoutInflater.from(context).inflate(R.layout.share, null);
		findViewById();
		setListener();
		MainGPRSCheck.showLogin(ll_main, ll_main_login, this.activity.getUser_2());
		showFlow(this.activity.getUser_2());
		mMain.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				mMain.removeOnAttachStateChangeListener(this);
				loadData();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	private void findViewById() {
		flip = (ImageView) mMain.findViewById(R.id.flip);
		detail_name = (FocusedtrueTV) mMain.findViewById(R.id.detail_name);
		ll_main = (LinearLayout) mMain.findViewById(R.id.ll_main);
		ll_main_login = (LinearLayout) mMain.findViewById(R.id.ll_main_login);
		img_login = (ImageView) mMain.findViewById(R.id.img_login);
		tv_phone = (TextView) mMain.findViewById(R.id.tv_phone);
		tv_used = (TextView) mMain.findViewById(R.id.tv_used);
		tv_total = (TextView) mMain.findViewById(R.id.tv_total);
		tv_date = (TextView) mMain.findViewById(R.id.tv_date);
		tv_show = (TextView) mMain.findViewById(R.id.tv_show);
		tv_logout = (TextView) mMain.findViewById(R.id.tv_logout);
		ll_refresh = (LinearLayout) mMain.findViewById(R.id.ll_refresh);
		ll_share = (LinearLayout) mMain.findViewById(R.id.ll_share);
		gridView = (GridView) mMain.findViewById(R.id.gridView);
		adapter = new MainGridViewAdapter(mContext, gridImgs, gridNames);
		gridView.setAdapter(adapter);
	}

	private void setListener() {
		flip.setOnClickListener(this);
		detail_name.setOnClickListener(this);
		img_login.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (gridFlags[position] != null) {
					tiao(gridFlags[position]);
				} else if (position == 4) {
					startActivity(EventActivity.class);
				} else if (position == 7) {
					startActivity(BusinessActivity.class);
				} else if (position == 9) {
					startActivity(RayPhoneActivity.class);
				} else if (activity.getUser_2() == null) {
					goLogin(null);
				} else if (position == 5) {
					startActivity(PhoneActivity.class);
				} else if (position == 8) {
					startActivity(FlowToRemindActivity.class);
				}
			}
		});
	}

	/**
	 * 首页显示时：有用户则刷新流量，并取公告和活动提醒
	 */
	private void loadData() {
		if (activity.getUser_2() != null) {
			requestFlow();
		}
		String json = HttpUtils.getJson(mContext, "10025", "", getPhone());
		HttpCommonRequest.requset(mContext, json, PAGE_NOTICE, this, false);
		activity.getHttpService().getMainEventState(mContext, adapter);
	}

	private String getPhone() {
		return activity.getUser_2() == null ? "" : activity.getUser_2().getPhone() + "";
	}

	/**
	 * 按登录后跳转的规则(登录、网络检查)打开功能
	 */
	private void tiao(String flag) {
		TiaoLogin tl = new TiaoLogin();
		tl.setFlag(flag);
		activity.onEvent(tl);
	}

	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		mContext.startActivity(intent);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 显示用户的号码与流量概况
	 */
	private void showFlow(User user) {
		if (user != null) {
			tv_phone.setText(text(user.getPhone()));
			tv_used.setText(text(user.getUsed()) + text(user.getUnit()));
			tv_total.setText(text(user.getTotal()) + text(user.getUnit()));
			tv_date.setText(text(user.getOp_date()));
			tv_show.setText(user.getPlansPer() == null ? "" : user.getPlansPer() + "%");
		}
	}

	public View getView() {
		return mMain;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	/**
	 * 登录(user非空)后显示流量面板并刷新流量；注销(null)后显示登录面板
	 */
	public void setUserMsg(User user) {
		MainGPRSCheck.showLogin(ll_main, ll_main_login, user);
		if (user == null) {
			flowJson = null;
		} else {
			showFlow(user);
			requestFlow();
		}
	}

	/**
	 * 打开登录页，登录成功后按flag回到所选功能
	 */
	public void goLogin(String flag) {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		if (flag != null) {
			intent.putExtra("activeIsLogin", flag);
		}
		mContext.startActivity(intent);
	}

	/** 流量查询，带上最近一次的查询结果 */
	public void goToFlowManager() {
		Intent intent = new Intent();
		intent.setClass(mContext, FlowQueryActivity.class);
		if (flowJson != null) {
			intent.putExtra("json", flowJson);
		}
		mContext.startActivity(intent);
	}

	/** 流量套餐 */
	public void requsetFlowUp() {
		startActivity(FlowUpActivity.class);
	}

	/** 流量红包 */
	public void requestRedPg() {
		startActivity(NetworkActivity.class);
	}

	/** 账单查询 */
	public void requestPhone() {
		startActivity(BillInquiry.class);
	}

	/** 网络测速(显示测速、介绍、排名标签) */
	public void requestTestSpeed() {
		Intent intent = new Intent();
		intent.setClass(mContext, NetworkTestActivity.class);
		intent.putExtra("state", "0");
		mContext.startActivity(intent);
	}

	/** 流量金币 */
	public void requestFlowCoin() {
		startActivity(FlowCoinActivity.class);
	}

	/**
	 * 查询当前用户的流量(10022)，结果写入用户、应用与浮窗
	 */
	public void requestFlow() {
		if (activity.getUser_2() == null) {
			return;
		}
		QueryUserProduct_Request request = new QueryUserProduct_Request();
		request.setIdType("01");
		request.setIdValue(getPhone());
		String json = HttpUtils.getJson(mContext, "10022", JsonUtils.beanToJson(request), getPhone());
		HttpCommonRequest.requset(mContext, json, PAGE_FLOW, this, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flip:
			if (mOnOpenListener != null) {
				mOnOpenListener.open();
			}
			break;
		case R.id.detail_name:
			if (notices != null && noticeBroadCast != null) {
				activity.getHttpService().handlerNotif(mContext, notices.get(noticeBroadCast.getPosition()));
			}
			break;
		case R.id.img_login:
			goLogin("ll_refresh");
			break;
		case R.id.ll_refresh:
			tiao("ll_refresh");
			break;
		case R.id.ll_share:
			tiao("ll_share");
			break;
		case R.id.tv_logout:
			Utils.logot(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		if (page == PAGE_NOTICE) {
			notices = (List<Notice_Response>) JsonUtils.jsonToListNotice(json);
			if (notices != null && notices.size() > 0) {
				noticeBroadCast = new NoticeBroadCast(notices, detail_name);
				noticeBroadCast.updateNotif();
			}
			return;
		}
		QueryPlansResNew_Response bean = (QueryPlansResNew_Response) JsonUtils.jsonToBean(json,
				QueryPlansResNew_Response.class);
		User user = activity.getUser_2();
		if (bean == null || user == null) {
			return;
		}
		flowJson = json;
		user.setPlansPer(bean.getPlansPer());
		user.setUsed(bean.getPlansUse());
		user.setTotal(bean.getPlansTotle());
		user.setUnit(bean.getPlansUnit());
		user.setOp_date(bean.getOperTime());
		user.setWarning(bean.getWarning());
		new UserProcess(mContext).update(user);
		activity.setUser(user);
		activity.setFlowText(text(bean.getFlowText()));
		activity.setFlowIsShow(text(bean.getFlowIsShow()));
		activity.setRecPlansIds(bean.getRecPlansIds());
		try {
			if (activity.aidl != null) {
				activity.aidl.serviceRefresh();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		showFlow(user);
	}

	@Override
	public void RequestFinish(int page) {
	}

	@Override
	public void RequestStart(int page) {
	}

	@Override
	public void RequestFaild(int page) {
	}

	@Override
	public void RequestError(int page, String resultcode, String resultinfo) {
	}

	@Override
	public void RequestTotalCount(int page, String resultcode) {
	}
}
