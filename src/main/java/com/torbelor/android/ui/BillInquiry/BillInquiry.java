/*
 * Shows a phone bill as an expandable list of items, with btn1 for the current month and up to
 * eleven buttons for earlier months. The data comes either as JSON in the "phone" extra or from
 * HttpService.billInquiry, whose reply reaches onEvent tagged with the code passed in: 3, 9 or 8.
 * Current-month replies fill curMonthResponse, whose monList supplies both the past-month button
 * labels and the month sent in a history request, so a history query relies on a current-month
 * load first. History replies fill hisBillResponse, and oldornow tells setUI and inAdapter which
 * of the two to show.
 */
package com.torbelor.android.ui.BillInquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.httpClient.HttpService;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.RayPhoneActivity;
import com.torbelor.android.ui.adapter.ExpandableAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillInquiry extends BaseActivity implements View.OnClickListener {

	private RelativeLayout bill_main;

	private LinearLayout ll_loading;

	private RelativeLayout loading;

	private TextView loadmessage;

	private ExpandableListView expandablelistview = null;

	private ExpandableAdapter expandAdapter = null;
	/** 返回按钮 */
	private ImageView back;

	/** 充值快捷键 */
	private Button btn_chongzhi = null;

	/** 本月 */
	private Button btn1 = null;

	/** 上个月 */
	private Button btn2 = null;

	/** 上二个月 */
	private Button btn3 = null;

	/** 上三个月 */
	private Button btn4 = null;

	/** 上四个月 */
	private Button btn5 = null;

	/** 上五个月 */
	private Button btn6 = null;

	/** 上六个月 */
	private Button btn7 = null;

	/** 上七个月 */
	private Button btn8 = null;

	/** 上八个月 */
	private Button btn9 = null;

	/** 上九个月 */
	private Button btn10 = null;

	/** 上十个月 */
	private Button btn11 = null;

	/** 上十一个月 */
	private Button btn12 = null;

	private TextView tel_num;

	private TextView tel_yu;

	private TextView zhangdanzonge_v;

	/**
	 * Suffix appended to the month numbers on the buttons, so "05" becomes "5月".
	 */
	private String str_month = "月";

	private String json;

	/* 本月账单详情返回对象 */
	private CurMonthDetail_Response curMonthResponse;

	/** 历史账单返回详情对象 */
	private HisBillDetail_Response hisBillResponse;

	/**
	 * Month of the latest request: an empty string for the current month or the monList entry for
	 * a past one; error paths reset it to empty.
	 */
	private String bugTime;

	private Context mContext;

	// 滚动按钮父布局
	private HorizontalScrollView ln1;

	List<String> tempList = null;

	/**
	 * True while the screen shows the current month and false for a past month; setUI and
	 * inAdapter read it to pick curMonthResponse or hisBillResponse.
	 */
	private boolean oldornow;

	/**
	 * Buttons btn2 to btn12 in order, where index i pairs with monList entry i for both the label
	 * and the month sent in a history query.
	 */
	List<Button> lb = null;

	List<String> lbtnName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billinquiry);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		// A "phone" extra carries an already fetched current-month JSON result, so no request is
		// sent.
		json = getIntent().getStringExtra("phone");
		if (json == null) {
			// With no extra, a logged-in user gets a code 9 request and the main panel stays
			// hidden until the reply; otherwise the login screen is opened.
			if (getUser_2() != null) {
				initView();
				Utils.showProgressDialog(mContext, mContext.getResources().getString(R.string.toast_loading), false, 2);
				bill_main.setVisibility(View.GONE);
				selectThisMonthTS();
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		} else {
			initView();
			try {
				JSONObject jo = new JSONObject(json);
				curMonthResponse = parseCurMonthDetail(jo);
				setUI();
				setListeners();
				inAdapter();
				Utils.removeProgressDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				// Any failure while showing the passed-in result shows the timeout toast and
				// closes the screen.
				bugDo();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				bugDo();
				finish();
			}
		}
	}

	/**
	 * 推送转入界面时，查询本月账单的详情
	 */
	private void selectThisMonthTS() {
		// Same as selectThisMonth except for code 9. The code 9 reply in onEvent rebuilds the
		// views and, on failure, shows the retry panel rather than only a toast.
		BillDetail_Request br = new BillDetail_Request();
		HttpService httpService = new HttpService();
		br.setServiceNum(getUser_2().getPhone());
		br.setBillMonth("");
		bugTime = "";
		String params = JsonUtils.beanToJson(br);
		httpService.billInquiry(mContext, params, br.getServiceNum(), 9);
	}

	/**
	 * 查询本月账单的详情
	 */
	private void selectThisMonth() {
		BillDetail_Request br = new BillDetail_Request();
		HttpService httpService = new HttpService();
		br.setServiceNum(getUser_2().getPhone());
		br.setBillMonth("");
		bugTime = "";
		String params = JsonUtils.beanToJson(br);
		// Code 3 marks this as a reply to the current-month button.
		httpService.billInquiry(mContext, params, br.getServiceNum(), 3);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.message_flip);
		bill_main = (RelativeLayout) findViewById(R.id.main);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		oldornow = true;
		expandablelistview = (ExpandableListView) findViewById(R.id.expandableListView);
		tel_num = (TextView) findViewById(R.id.tel_num);
		tel_yu = (TextView) findViewById(R.id.tel_yus);
		zhangdanzonge_v = (TextView) findViewById(R.id.zhangdanzonge_v);
		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);
		btn7 = (Button) findViewById(R.id.btn7);
		btn8 = (Button) findViewById(R.id.btn8);
		btn9 = (Button) findViewById(R.id.btn9);
		btn10 = (Button) findViewById(R.id.btn10);
		btn11 = (Button) findViewById(R.id.btn11);
		btn12 = (Button) findViewById(R.id.btn12);
		ln1 = (HorizontalScrollView) findViewById(R.id.ln1);

		// Replaced with an empty response, so data from any earlier load is dropped.
		curMonthResponse = new CurMonthDetail_Response();

		lb = new ArrayList<Button>();
		lb.add(btn2);
		lb.add(btn3);
		lb.add(btn4);
		lb.add(btn5);
		lb.add(btn6);
		lb.add(btn7);
		lb.add(btn8);
		lb.add(btn9);
		lb.add(btn10);
		lb.add(btn11);
		lb.add(btn12);
		btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
		btn1.setTextColor(getResources().getColor(android.R.color.white));
		// Past-month buttons stay hidden until setUI reveals one per monList entry.
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setVisibility(View.GONE);
		}
		// Marks btn1 selected and the others normal; panTu also shows the loading dialog, which
		// the caller later removes.
		panTu(btn1);
	}

	/**
	 * 解析返回的json
	 * 
	 * @param jo
	 * @return
	 */
	private CurMonthDetail_Response parseCurMonthDetail(JSONObject jo) {
		// Expects billDetail, curMonth, monList and realBalance. On any failure it shows the
		// timeout toast and returns whatever fields were set before the error, not null.
		CurMonthDetail_Response curMonthResponse = new CurMonthDetail_Response();
		try {
			JSONObject jd = jo.getJSONObject("billDetail");
			curMonthResponse.setBillDetail(parseBillDetail(jd)); // 本月详单对象
			curMonthResponse.setCurMonth(jo.getString("curMonth")); // 本月时间
			List<String> l = new ArrayList<String>();
			JSONArray jas = jo.getJSONArray("monList");
			for (int i = 0; i < jas.length(); i++) {
				l.add(jas.getString(i));
			}
			curMonthResponse.setMonList(l);// 条目
			curMonthResponse.setRealBalance(jo.getString("realBalance")); // 话费余额
			return curMonthResponse;
		} catch (JSONException e) {
			e.printStackTrace();
			bugDo();
		} catch (Exception e) {
			bugTime = "";
			e.printStackTrace();
			bugDo();
		}
		return curMonthResponse;

	}

	private HisBillDetail_Response oldJie(JSONObject jo) {
		HisBillDetail_Response hisBillResponse = new HisBillDetail_Response();
		try {
			// A missing hisBillDetail object leaves an empty response rather than null.
			JSONObject jw = jo.getJSONObject("hisBillDetail");
			hisBillResponse = parseHisBillDetail(jw);
		} catch (JSONException e) {
			e.printStackTrace();
			bugDo();
		} catch (Exception e) {
			e.printStackTrace();
			bugDo();
		}
		return hisBillResponse;
	}

	/**
	 * Recursive: each detailList entry is parsed the same way, building a tree of bill items. A
	 * child that fails to parse comes back partly filled and is still added, so its parent carries
	 * on.
	 */
	private BillDetail parseBillDetail(JSONObject jd) {
		BillDetail bd = new BillDetail();
		List<BillDetail> lb = new ArrayList<BillDetail>();
		try {
			bd.setBillItemId(jd.getString("billItemId"));
			bd.setDiscountFee(jd.getString("discountFee"));
			bd.setItemName(jd.getString("itemName"));
			bd.setItemNodeLevel(jd.getString("itemNodeLevel"));
			bd.setTotalFee(jd.getString("totalFee"));
			bd.setParentItemId(jd.getString("parentItemId"));
			bd.setTotalCharge(jd.getString("totalCharge"));
			JSONArray ja = jd.getJSONArray("detailList");
			for (int i = 0; i < ja.length(); i++) {
				BillDetail bds = parseBillDetail(ja.getJSONObject(i));
				lb.add(bds);
			}
			bd.setDetailList(lb);
			return bd;
		} catch (JSONException e) {
			bugTime = "";
			e.printStackTrace();
			bugDo();
		} catch (Exception e) {
			bugTime = "";
			e.printStackTrace();
			bugDo();
		}
		return bd;
	}

	private HisBillDetail_Response parseHisBillDetail(JSONObject jw) {
		HisBillDetail_Response hisBillResponse = new HisBillDetail_Response();
		try {
			hisBillResponse.setBillCycle(jw.getString("billCycle"));
			hisBillResponse.setDiscountFee(jw.getString("discountFee"));
			hisBillResponse.setPayFee(jw.getString("payFee"));
			List<BillDetail> lb = new ArrayList<BillDetail>();
			// Top-level items of a past month go through the same recursive item parser.
			JSONArray jas = jw.getJSONArray("billDetailList");
			for (int i = 0; i < jas.length(); i++) {
				BillDetail bds = parseBillDetail(jas.getJSONObject(i));
				lb.add(bds);
			}
			hisBillResponse.setBillDetailList(lb);
			return hisBillResponse;
		} catch (JSONException e) {
			e.printStackTrace();
			bugDo();
		}
		return hisBillResponse;

	}

	/**
	 * 填充界面
	 */
	private void setUI() {
		loading.setVisibility(View.GONE);
		bill_main.setVisibility(View.VISIBLE);
		if (oldornow) {
			tel_num.setText(getUser_2().getPhone());
			tel_yu.setText(curMonthResponse.getRealBalance()); // 话费余额
			// The month number comes from the characters after the first four: curMonth "201405"
			// gives "05", which Integer.valueOf turns into 5 and the label "5月".
			btn1.setText(Integer.valueOf(curMonthResponse.getCurMonth().substring(4, curMonthResponse.getCurMonth().length())) + str_month); // 本月
			// monList may hold at most as many entries as lb has buttons (11). Each entry is cut
			// using curMonth's length, so the entries must share its format.
			for (int i = 0; i < curMonthResponse.getMonList().size(); i++) {
				lb.get(i).setVisibility(View.VISIBLE);
				lb.get(i).setText(Integer.valueOf(curMonthResponse.getMonList().get(i).substring(4, curMonthResponse.getCurMonth().length())) + str_month);
			}
			BillDetail bd = curMonthResponse.getBillDetail();
			zhangdanzonge_v.setText(bd.getTotalFee()); // 初始化账单总额
		} else {
			// A past month changes only the total; the phone, balance and month labels stay from
			// the last current-month load.
			zhangdanzonge_v.setText(hisBillResponse.getPayFee());
		}
	}

	private void setListeners() {
		// The touch listener only swaps the pressed background and returns false, so the click
		// listener still receives the tap.
		btn_chongzhi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_chongzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.charge_btn));
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_chongzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.charge_old));
				}
				return false;
			}
		});
		back.setOnClickListener(this);
		btn_chongzhi.setOnClickListener(this);
		btn1.setOnClickListener(this);

		// 给月份Button控件绑定监听
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setOnClickListener(this);
		}
		ll_loading.setOnClickListener(this);
	}

	/**
	 * 填充expandableList
	 */
	private void inAdapter() {
		if (oldornow) {
			BillDetail bd = curMonthResponse.getBillDetail();
			// A new adapter is built on each load, holding either the current month's top-level
			// items or the past month's item list.
			expandAdapter = new ExpandableAdapter(this, bd.getDetailList());
		} else
			expandAdapter = new ExpandableAdapter(this, hisBillResponse.getBillDetailList());
		expandablelistview.setAdapter(expandAdapter);
	}

	/**
	 * Highlights the pressed month button and resets all the others. A past-month button also
	 * shows the loading dialog and sends its history request through click. For btn1 only the
	 * dialog is shown here, and onClick sends the request.
	 */
	public void panTu(View view) {
		for (int i = 0; i < lb.size(); i++) {
			if (view.getId() == lb.get(i).getId()) {
				Utils.showProgressDialog(mContext, mContext.getResources().getString(R.string.toast_loading), false, 2);
				lb.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
				lb.get(i).setTextColor(getResources().getColor(android.R.color.white));
				click(view);
			} else {
				lb.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));
				lb.get(i).setTextColor(getResources().getColor(R.color.group_item_txt_color));
			}
		}
		if (view.getId() == btn1.getId()) {
			Utils.showProgressDialog(mContext, mContext.getResources().getString(R.string.toast_loading), false, 2);
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.select));
			btn1.setTextColor(getResources().getColor(android.R.color.white));
		} else {
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));
			btn1.setTextColor(getResources().getColor(R.color.group_item_txt_color));
		}
	}

	/**
	 * 查询某月的历史账单详情
	 * 
	 * @param view
	 *            某月的按钮
	 */
	private void click(View view) {
		if (Utils.CheckNetworkState(mContext)) {
			for (int i = 0; i < lb.size(); i++) {
				if (view.getId() == lb.get(i).getId()) {
					oldornow = false;
					BillDetail_Request br = new BillDetail_Request();
					HttpService httpService = new HttpService();
					br.setServiceNum(getUser_2().getPhone());
					// The month sent is monList entry i, the same entry that labelled button i;
					// the break stops after the first button with that id.
					br.setBillMonth(curMonthResponse.getMonList().get(i));
					bugTime = curMonthResponse.getMonList().get(i);
					String params = JsonUtils.beanToJson(br);
					// 历史账单详情---异步访问网络
					httpService.billInquiry(mContext, params, br.getServiceNum(), 8);
					break;
				}
			}
		} else {
			// Without a network, the dialog that panTu opened is dismissed here.
			Utils.removeProgressDialog();
			// 网络不可用，提示
			Utils.showTextToast(mContext, mContext.getResources().getString(R.string.toast_erorr));
		}
	}

	/**
	 * 注册onClick方法
	 */
	@Override
	public void onClick(View v) {
		// Past-month buttons are handled here, and their ids fall through the switch to default.
		for (int i = 0; i < lb.size(); i++) {
			if (lb.get(i).getId() == v.getId()) {
				panTu(v);
			}
		}

		switch (v.getId()) {
		case R.id.message_flip: // 返回按钮
			rollBack();
			break;
		case R.id.btn_chongzhi: // 充值 快捷键
			Intent intent = new Intent();
			intent.setClass(this, RayPhoneActivity.class);
			startActivity(intent);
			break;
		// 本月
		case R.id.btn1:
			// 切换选中的日期
			panTu(v);
			// 发送请求
			if (Utils.CheckNetworkState(mContext)) {
				selectThisMonth();
			} else {
				Utils.removeProgressDialog();
				Utils.showTextToast(mContext, mContext.getResources().getString(R.string.toast_erorr));
			}
			break;
		// 重新加载
		case R.id.ll_loading:
			// Retry from the failure panel repeats the entry request with code 9, so another
			// failure shows the panel again.
			Utils.showProgressDialog(mContext, mContext.getResources().getString(R.string.toast_loading), false, 2);
			BillDetail_Request br = new BillDetail_Request();
			HttpService httpService = new HttpService();
			br.setServiceNum(getUser_2().getPhone());
			br.setBillMonth("");
			String params = JsonUtils.beanToJson(br);
			httpService.billInquiry(mContext, params, br.getServiceNum(), 9);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(HttpServiceRes event) {
		// The dialog is dismissed for every code before the reply is parsed.
		super.onEvent(event);
		Utils.removeProgressDialog();
		int code = event.getCode();
		// Codes match those passed to billInquiry: 3 is the current month from btn1, 9 is the
		// current month on entry or retry, and 8 is a past month. A code of -1 shows the timeout
		// toast and -2 shows the retry panel.
		if (code == 3) {
			try {
				oldornow = true;
				JSONObject json2 = (new JSONObject(event.getJson().toString())).getJSONObject("resultObject");
				curMonthResponse = parseCurMonthDetail(json2);
				setUI();
				setListeners();
				inAdapter();
			} catch (JSONException e) {
				bugTime = "";
				e.printStackTrace();
				bugDo();
			} catch (Exception e) {
				bugTime = "";
				e.printStackTrace();
				bugDo();
			}
		} else if (code == 9) {
			try {
				// initView resets the buttons and curMonthResponse before the new data is applied,
				// and setListeners then binds the buttons again.
				initView();
				oldornow = true;
				JSONObject json2 = (new JSONObject(event.getJson().toString())).getJSONObject("resultObject");
				curMonthResponse = parseCurMonthDetail(json2);
				setUI();
				setListeners();
				inAdapter();
				Utils.removeProgressDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				tuiSongBugDo();
			} catch (Exception e) {
				e.printStackTrace();
				tuiSongBugDo();
			}
		} else if (code == 8) {
			try {
				JSONObject json2 = (new JSONObject(event.getJson().toString())).getJSONObject("resultObject");
				// oldornow was set to false in click before this request, so setUI and inAdapter
				// show the past month.
				hisBillResponse = oldJie(json2);
				setUI();
				inAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				bugDo();
			} catch (Exception e) {
				e.printStackTrace();
				bugDo();
			}
		} else if (code == -1) {
			bugDo();
		} else if (code == -2) {
			tuiSongBugDo();
		}
	}

	private void bugDo() {
		Utils.removeProgressDialog();
		Utils.showTextToast(mContext, mContext.getResources().getString(R.string.service_timeout));
	}

	/**
	 * Shows the loading panel with the retry text in place of the bill and makes it clickable, so
	 * a tap resends the code 9 request.
	 */
	private void tuiSongBugDo() {
		Utils.removeProgressDialog();
		ll_loading.setOnClickListener(this);
		Utils.showTextToast(mContext, mContext.getResources().getString(R.string.service_timeout));
		loading.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		bill_main.setVisibility(View.GONE);
		ll_loading.setEnabled(true);
		loadmessage.setText(getString(R.string.buffer));
	}

	public void rollBack() {
		finish();
		onKeyBack();
	}

	/**
	 * 任意按键都执行返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_BACK calls rollBack; other keys go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rollBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removes any dialog still open and unregisters this activity from MyApplication before
		// the base teardown.
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
