/*
 * Shows and saves a user's data-reminder settings: two master switches and a generated set of
 * per-item toggles. init calls selectUserRemind with code 4 and seeds list with one off slot per
 * flowState character. onEvent routes the code-4 reply to mainDo, which reads resultObject and
 * builds one titled card per group with a toggle per item, recording each item's id-to-position
 * pairing in weizhi and its state in list. Toggles change or and list through ccl. Back or
 * message_flip joins list into expireStatus and sends it through dingGou only once take is true;
 * failures go to bugDo, which enables a retry through init.
 */
package com.torbelor.android.ui.FlowToRemind;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbelor.android.httpClient.HttpService;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明:流量到期提醒
 */
public class FlowToRemindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * select turns this into list with one "0" entry per character, so its length is the number of
     * slots that an item position can address.
     */
    private String flowState = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    /**
     * Switch values are kept as strings and shared by the master switches in or and the per-item
     * entries in list.
     */
    private String on = "1";
    private String off = "0";



    private ImageView message_flip;

    private ToggleButton duan_ti, ke_ti;
    /**
     * 动态布局
     */
    private LinearLayout fa_all;


    /**
     * @必须 工程上下文
     */
    public Context mContext;

    /**
     * @必须 与服务器交互
     */
    public HttpService httpService;

    /**
     * Holds the parsed reply; mainDo replaces it with its own resultObject, so each mainDo call
     * needs a fresh object set by onEvent.
     */
    private JSONObject json;    //存储json对象


    /**
     * Maps each item toggle's view id, which is its secLevelId, to its 1-based position; mainDo
     * fills it and ccl reads it.
     */
    private Map<Integer, Integer> weizhi;

    /**
     * One switch value per slot, with index i holding position i + 1; joined in order, it becomes
     * expireStatus.
     */
    private List<String> list;

    private RelativeLayout loading;
    private TextView loadmessage;

    private LinearLayout ll_loading;


    /**
     * One request body serves both calls: init sets serviceNum, mainDo and ccl set the master
     * switches, and dingGou sets expireStatus.
     */
    private OrderReminderRes_Request or;


    /**
     * Set true only after mainDo has built at least one group, and reset to false by init and by a
     * parse failure; dingGou sends nothing while it is false.
     */
    private boolean take = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_to_remind);

        // Registered with the application here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);

        mContext = this;


        // The views must be found before setListener and init use them.
        findViewById();
        setListener();


        init();


    }

    private LinearLayout flow_main;

    private void findViewById() {
        message_flip = (ImageView) findViewById(R.id.message_flip);
        duan_ti = (ToggleButton) findViewById(R.id.duan_ti);
        ke_ti = (ToggleButton) findViewById(R.id.ke_ti);
        fa_all = (LinearLayout) findViewById(R.id.fa_all);
        flow_main = (LinearLayout) findViewById(R.id.flow_main);
        loading = (RelativeLayout) findViewById(R.id.loading);
        loadmessage = (TextView) findViewById(R.id.loadmessage);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

    }

    private void setListener() {

        message_flip.setOnClickListener(this);
        ll_loading.setOnClickListener(this);

        duan_ti.setOnCheckedChangeListener(ccl);
        ke_ti.setOnCheckedChangeListener(ccl);

    }

    /**
     * 一些初始化
     */
    private void init() {
        // Rebuilds the state that mainDo fills, so a retry from ll_loading starts with an empty
        // layout and an empty map.
        httpService = new HttpService();
        weizhi = new HashMap<Integer, Integer>();
        fa_all.removeAllViews();
        take = false;

        or = new OrderReminderRes_Request();


        flow_main.setVisibility(View.GONE);

        // ll_loading stays disabled while the query is pending; bugDo enables it so that a tap
        // runs init again.
        ll_loading.setEnabled(false);
        loadmessage.setText("");

        or.setServiceNum(getUser_2().getPhone());

        String params = JsonUtils.beanToJson(or);
        // onEvent checks for code 4 to send this reply to mainDo.
        httpService.selectUserRemind(mContext, params, or.getServiceNum(), 4);


        // Creates list, which mainDo and ccl later write into.
        select(flowState);
    }


    /**
     * 模拟json数据
     */
    public void test() {
        // Loads a fixed sample reply into json in place of a server reply; on a parse error json
        // keeps its old value.
        String sjson = "{'recordCount':0,'resultCode':'0000','resultInfo':'成功','resultObject':{'SMSSwitch':'1','clientSwitch':'1','levelList':[{'id':1,'name':'百分比实时提醒','secondList':[{'id':1,'isSwitch':'1','name':'剩余50%','upLevelId':1,'upLevelName':'百分比实时提醒'},{'id':2,'isSwitch':'0','name':'剩余10%','upLevelId':1,'upLevelName':'百分比实时提醒'}]},{'id':2,'name':'流量剩余实时提醒','secondList':[{'id':3,'isSwitch':'0','name':'剩100M','upLevelId':2,'upLevelName':'流量剩余实时提醒'},{'id':4,'isSwitch':'0','name':'剩10M','upLevelId':2,'upLevelName':'流量剩余实时提醒'},{'id':5,'isSwitch':'0','name':'剩0M','upLevelId':2,'upLevelName':'流量剩余实时提醒'}]},{'id':3,'name':'时间定时提醒','secondList':[{'id':14,'isSwitch':'0','name':'每日','upLevelId':3,'upLevelName':'时间定时提醒'},{'id':15,'isSwitch':'0','name':'每周','upLevelId':3,'upLevelName':'时间定时提醒'},{'id':16,'isSwitch':'0','name':'每月','upLevelId':3,'upLevelName':'时间定时提醒'}]}]}}";
        try {
            json = new JSONObject(sjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * json 解析
     */
    public void mainDo() {

        new GetUserSmsStatusRetInfo_Response();

        JSONObject jo;
        JSONArray ja;
        JSONArray jaf;
        JSONObject jos;
        TextView t;
        RelativeLayout.LayoutParams lp1;
        LinearLayout ll;
        LinearLayout.LayoutParams lp2 = null;
        RelativeLayout rl;
        RelativeLayout.LayoutParams lp3;
        TextView t2;
        RelativeLayout.LayoutParams lp4;
        ToggleButton tb;
        RelativeLayout.LayoutParams lp5;


        try {
            // Every later read uses resultObject; a missing key throws JSONException, which ends
            // in bugDo.
            json = json.getJSONObject("resultObject");
            or.setSmsSwitch(json.getString("SMSSwitch"));
            or.setClientSwitch(json.getString("clientSwitch"));

            // ccl is already attached to these two toggles, so a change here calls it, and it
            // writes the same value back into or.
            duan_ti.setChecked(or.getSmsSwitch().equals(on));
            ke_ti.setChecked(or.getClientSwitch().equals(on));


            // For each group this adds a title TextView, then one card LinearLayout that holds a
            // row per item.
            ja = json.getJSONArray("levelList");
            for (int i = 0; i < ja.length(); i++) {
                jo = (JSONObject) ja.getJSONObject(i);
                FirstLevelResponse flr = new FirstLevelResponse();
                flr.setFirLevelId(jo.getInt("firLevelId"));
                flr.setFirLevelName(jo.getString("firLevelName"));


                jaf = jo.getJSONArray("secondList");
                t = new TextView(this);
                t.setText(flr.getFirLevelName());
                lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                t.setTextColor(getResources().getColor(R.color.black_grays));
                t.setPadding(dip2px(mContext, 30), dip2px(mContext, 10), dip2px(mContext, 30), dip2px(mContext, 10));
                t.setTextSize(18);
                lp1.setMargins(dip2px(mContext, 0), dip2px(mContext, 10), dip2px(mContext, 0), dip2px(mContext, 10));
                fa_all.addView(t, lp1);

                ll = new LinearLayout(this);


                for (int j = 0; j < jaf.length(); j++) {
                    jos = (JSONObject) jaf.getJSONObject(j);
                    SecondLevelResponse slr = new SecondLevelResponse();
                    // A missing or mistyped key here aborts the whole parse, and the views already
                    // added to fa_all remain.
                    slr.setSecLevelId(jos.getInt("secLevelId"));
                    slr.setIsSwitch(jos.getString("isSwitch"));
                    slr.setSecLevelName(jos.getString("secLevelName"));
                    slr.setUpLevelId(jos.getInt("upLevelId"));
                    slr.setUpLevelName(jos.getString("upLevelName"));
                    slr.setPosition(jos.getInt("position"));
                    // Lets ccl find the list slot from the toggle id; if a secLevelId repeats, the
                    // last position wins.
                    weizhi.put(slr.getSecLevelId(), slr.getPosition());

                    lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    lp2.setMargins(dip2px(mContext, 10), dip2px(mContext, 0), dip2px(mContext, 10), dip2px(mContext, 0));
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_ll_bg));

                    rl = new RelativeLayout(this);
                    lp3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    rl.setPadding(dip2px(mContext, 15), dip2px(mContext, 10), dip2px(mContext, 15), dip2px(mContext, 10));

                    t2 = new TextView(this);
                    t2.setText(slr.getSecLevelName());
                    t2.setTextSize(18);

                    lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    rl.addView(t2, lp4);


                    tb = new ToggleButton(this);
                    lp5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tb.setHeight(LayoutParams.WRAP_CONTENT);
                    tb.setWidth(LayoutParams.WRAP_CONTENT);
                    lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    tb.setBackgroundResource(R.drawable.remind_switch_select);
                    // The id links the toggle to its weizhi entry, and ccl separates these toggles
                    // from duan_ti and ke_ti by id alone.
                    tb.setId(slr.getSecLevelId());
                    tb.setTextOff("");
                    tb.setTextOn("");
                    // Checked only for "1". The state is set before ccl is attached further down,
                    // so building the row fires no callback.
                    tb.setChecked(slr.getIsSwitch().equals("1"));
                    // Kept at the slot of its position, where ccl writes it. position must be from
                    // 1 to flowState's length. Otherwise set throws, and the catch below reports
                    // the failure.
                    list.set(slr.getPosition() - 1, slr.getIsSwitch());

                    tb.setOnCheckedChangeListener(ccl);

                    rl.addView(tb, lp5);
                    ll.addView(rl, lp3);

                    // Dividers go only between rows, so a group of 3 items gets 2 divider lines.
                    if (j < (jaf.length() - 1)) {
                        LinearLayout line = new LinearLayout(this);
                        LayoutParams lpline = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        line.setBackgroundColor(getResources().getColor(R.color.flow_line));

                        ll.addView(line, lpline);
                    }
                }


                // lp2 is the params object built in the last pass of the inner loop; every pass
                // builds equal values.
                fa_all.addView(ll, lp2);

                // This runs once per group, so the screen appears and take becomes true as soon as
                // the first group is built.
                take = true;
                flow_main.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                ll_loading.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // With take false, leaving the screen sends nothing.
            take = false;
            bugDo();
        } catch (Exception e) {
            e.printStackTrace();
            take = false;
            bugDo();
        }
    }


    /**
     * Handles both master toggles and every item toggle, telling them apart by view id. The master
     * toggles set or's switches; any other toggle writes on or off into the list slot given by
     * weizhi, so position 3 writes index 2. An id missing from weizhi yields null, and unboxing it
     * throws.
     */
    private CompoundButton.OnCheckedChangeListener ccl = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.duan_ti:

                    if (isChecked) {
                        or.setSmsSwitch(on);
                    } else {
                        or.setSmsSwitch(off);
                    }

                    break;
                case R.id.ke_ti:

                    if (isChecked) {
                        or.setClientSwitch(on);
                    } else {
                        or.setClientSwitch(off);
                    }

                    break;
                default:
                    if (isChecked) {
                        list.set(weizhi.get(buttonView.getId()) - 1, on);
                    } else {
                        list.set(weizhi.get(buttonView.getId()) - 1, off);
                    }
                    break;
            }
        }
    };

    /**
     * dp和像素转换
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds dp × density to the nearest pixel for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化选择数组
     *
     * @param percentage
     */
    public void select(String percentage) {
        // Replaces list with one single-character string per character: "010" gives ["0", "1",
        // "0"], and an empty string gives an empty list.
        list = new ArrayList<String>();


        String cha;
        for (int i = 0; i < percentage.length(); i++) {
            cha = percentage.substring(i, i + 1);
            list.add(cha);
        }
    }


    /**
     * 请求失败的提示
     */
    public void bugDo() {

        // Shows the timeout toast and turns ll_loading into a retry button with a message, so
        // tapping it runs init again.
        Utils.showTextToast(mContext, mContext.getResources().getString(R.string.service_timeout));
        ll_loading.setEnabled(true);
        loadmessage.setText(getString(R.string.buffer));
    }

    /**
     * 向后台发送数据
     *
     * @param p
     */
    public void dingGou(String p) {
        // Sends nothing unless mainDo has built the settings from a reply.
        if (take) {

            or.setExpireStatus(p);

            String params = JsonUtils.beanToJson(or);
            // Uses request code 5; onEvent passes that code only to the base class.
            httpService.buyFlowRemind(mContext, params, or.getServiceNum(), 5);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_loading:
                init();
                break;

            case R.id.message_flip:

                // Joins the slots in order, so ["1", "0", "1"] gives "101"; the result is handed
                // to dingGou before the screen closes.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i));
                }
                dingGou(sb.toString());


                finish();
                break;
        }
    }


    @Override
    public void onEvent(HttpServiceRes event) {


        super.onEvent(event);

        // Code 4 answers the selectUserRemind call from init, and -1 marks a failed call that
        // shows the retry state; other codes, such as 5 from buyFlowRemind, are left to the base
        // class.
        if (event.getCode() == 4) {


            try {

                // Parses the event's JSON into a new object, which mainDo needs because it
                // consumes json.
                json = new JSONObject(event.getJson().toString());
                mainDo();

            } catch (JSONException e) {
                e.printStackTrace();
                bugDo();
            }
        } else {

            if (event.getCode() == -1) {
                bugDo();

            }
        }

    }

    /**
     * 按了返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back saves the same way message_flip does before finishing, and the super result is
        // still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
            }
            dingGou(sb.toString());


            finish();
        }

        return super.onKeyDown(keyCode, event);
    }



    /**
     * 销毁事件
     */
    @Override
    protected void onDestroy() {
        // Clears any progress dialog and undoes the registration made in onCreate.
        Utils.removeProgressDialog();
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
