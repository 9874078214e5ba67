/*
 * Shows a paged, pull-to-refresh list of activities from service 10035, sorted newest start date
 * first, and opens a tapped entry either in-app or through Utils.openInternet. Every load goes
 * through request, which passes the query to HttpCommonRequest with this activity as the
 * CommonRequest callback. Those callbacks create, extend or replace list, store the total count
 * and reset the paging state. pageNow, isEnd, total and list are shared by the scroll listener,
 * both tasks and the callbacks. InitAT does the first load and retries, GetDataTask reloads on
 * pull-down, and reaching the bottom appends one page.
 */
package com.torbelor.android.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.Query.Event.Active_New_Response;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.adapter.Event_Adapter;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.List;

/**
 * 优惠活动  10035  活动服务
 */
public class EventActivity extends BaseActivity implements View.OnClickListener, CommonRequest {
    private PullToRefreshListView listView;
    private RelativeLayout loading;
    private LinearLayout ll_loading;
    private ImageView back;
    private TextView tv_title_name, loadmessage;


    private ListView listView_event;
    private Event_Adapter event_adapter;
    /**
     * 1-based number of the last page requested. It is raised before a next-page load and lowered
     * again by RequestFaild and RequestError, but never below 1.
     */
    private int pageNow = 1;
    /**
     * Null until the first result arrives. RequestResult then creates it, appends pages to it, or
     * replaces it on refresh.
     */
    private List<Active_New_Response> list;
    /**
     * Total row count as text, set by RequestTotalCount and parsed when the list bottom is
     * reached.
     */
    private String total;
    /**
     * True while a next-page load is in flight, so repeated bottom events start only one load. The
     * finish, failure and error callbacks clear it.
     */
    private boolean isEnd;


    /**
     * Rows per page, used both for next-page loads and to size full reloads.
     */
    private final int pageShowNum = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        MyApplication.getInstance().addActivity(EventActivity.this);
        // initView must run before setListeners, which uses the views it finds. The registration
        // with MyApplication above is undone in onDestroy.
        initView();
        setListeners();
        // Starts the first load: 10 rows of page 1, with isPage true.
        new InitAT().execute();
    }


    /**
     * 10035  活动服务
     *
     * @param pageNum
     * @param pageNow
     * @param isPage
     */
    public void request(int pageNum, int pageNow, boolean isPage) {
        // Sorts by activeStartDate descending. pageNum is the row count and pageNow the 1-based
        // page, matching how this method is called below.
        OrderColumn orderColumn = new OrderColumn("activeStartDate", "desc");
        String queryJson = HttpUtils.getJsonToString(null, orderColumn, pageNum, pageNow, isPage);
        // Wraps the query for service code "10035" with the user's phone, or an empty string when
        // no user is held.
        String resultJson = HttpUtils.getJson(EventActivity.this, "10035", queryJson, getUser_2() == null ? "" : getUser_2().getPhone() + "");
        // RequestResult receives an isPage flag, which decides between appending to list and
        // replacing it.
        HttpCommonRequest.requset(EventActivity.this, resultJson, 0, EventActivity.this, isPage);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(getResources().getString(R.string.modeo5));
        listView = (PullToRefreshListView) findViewById(R.id.listView_event);
        listView_event = listView.getRefreshableView();
        loading = (RelativeLayout) findViewById(R.id.loading);
        loadmessage = (TextView) findViewById(R.id.loadmessage);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

        // Pull-down runs GetDataTask, which reloads everything already shown as page 1.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });
        // 上拉监听事件
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only while fewer rows are held than the server total. For
                // example, with total 23 and 20 rows held, pageNow goes from 2 to 3 and 10 more
                // rows are requested.
                if (Integer.parseInt(total) > list.size()) {
                    if (!isEnd) {
                        isEnd = true;
                        pageNow += 1;
                        request(pageShowNum, pageNow, true);
                    }
                }
            }
        });

    }

    private void setListeners() {
        back.setOnClickListener(this);
        ll_loading.setOnClickListener(this);
        listView_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing opens without a network; a toast is shown instead.
                if (Utils.CheckNetworkState(EventActivity.this)) {
                    // ListView positions here run one ahead of list indexes, so position - 1 is
                    // the tapped entry. Rows with activeIsLogin "1" need a signed-in user; null or
                    // any other value skips that check. The three open paths below all behave the
                    // same.
                    if (list.get(position - 1).getActiveIsLogin() != null) {
                        //判断用户是否登录
                        if(list.get(position - 1).getActiveIsLogin().equals("1")){
                            // With no user, LoginActivity opens with activeIsLogin "1" as an
                            // extra, and the entry itself is not opened.
                            if (getUser_2()==null){
                                //    去登录
                                Intent intent = new Intent();
                                intent.putExtra("activeIsLogin","1");
                                intent.setClass(EventActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                // Open type "1" stores the activity id on MyApplication's wxcb and
                                // opens AdvertActivity with the name, URL, share title and share
                                // content. Type "2" hands the URL to Utils.openInternet, and any
                                // other value does nothing.
                                if (list.get(position - 1).getActiveUrlOpenType().equals("1")) {
                                    // 传递ID
                                    MyApplication.getInstance().wxcb.setSh_share_level_two(list.get(position - 1).getActiveId() + "");
                                    Intent intent = new Intent(EventActivity.this, AdvertActivity.class);
                                    intent.putExtra("name", list.get(position - 1).getActiveName());
                                    intent.putExtra("apUrl", list.get(position - 1).getActiveUrl());
                                    intent.putExtra("WXcontent", list.get(position - 1).getActiveShareContent());
                                    intent.putExtra("WXtitle", list.get(position - 1).getActiveShareTitle());
                                    startActivity(intent);
                                } else if (list.get(position - 1).getActiveUrlOpenType().equals("2")) {
                                    Utils.openInternet(EventActivity.this, list.get(position - 1).getActiveUrl());
                                }
                            }
                        }else{
                            if (list.get(position - 1).getActiveUrlOpenType().equals("1")) {
                                // 传递ID
                                MyApplication.getInstance().wxcb.setSh_share_level_two(list.get(position - 1).getActiveId() + "");
                                Intent intent = new Intent(EventActivity.this, AdvertActivity.class);
                                intent.putExtra("name", list.get(position - 1).getActiveName());
                                intent.putExtra("apUrl", list.get(position - 1).getActiveUrl());
                                intent.putExtra("WXcontent", list.get(position - 1).getActiveShareContent());
                                intent.putExtra("WXtitle", list.get(position - 1).getActiveShareTitle());
                                startActivity(intent);
                            } else if (list.get(position - 1).getActiveUrlOpenType().equals("2")) {
                                Utils.openInternet(EventActivity.this, list.get(position - 1).getActiveUrl());
                            }
                        }
                    } else {
                        if (list.get(position - 1).getActiveUrlOpenType().equals("1")) {
                            // 传递ID
                            MyApplication.getInstance().wxcb.setSh_share_level_two(list.get(position - 1).getActiveId() + "");
                            Intent intent = new Intent(EventActivity.this, AdvertActivity.class);
                            intent.putExtra("name", list.get(position - 1).getActiveName());
                            intent.putExtra("apUrl", list.get(position - 1).getActiveUrl());
                            intent.putExtra("WXcontent", list.get(position - 1).getActiveShareContent());
                            intent.putExtra("WXtitle", list.get(position - 1).getActiveShareTitle());
                            startActivity(intent);
                        } else if (list.get(position - 1).getActiveUrlOpenType().equals("2")) {
                            Utils.openInternet(EventActivity.this, list.get(position - 1).getActiveUrl());
                        }
                    }
                } else {
                    Utils.showTextToast(EventActivity.this, getResources().getString(R.string.toast_erorr));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                rollBack();
                break;
            case R.id.ll_loading:  //重新加载数据
                // Disabled so repeated taps start no second load. Only RequestFaild and
                // RequestError enable it again.
                ll_loading.setEnabled(false);
                new InitAT().execute();
                break;
            default:
                break;
        }

    }

    @Override
    public void RequestStart(int errorCode) {
        // Clears the retry message left by an earlier failure.
        loadmessage.setText("");
    }

    @Override
    public void RequestResult(int errorCode, String result, boolean isPage) {
        loading.setVisibility(View.GONE);
        // Paged loads create the list and adapter on first use and append rows after that. The
        // adapter is redrawn in RequestFinish, not here.
        if (isPage) {

            if (list == null) {
                list = (List) JsonUtils.jsonToListNew(result);
                event_adapter = new Event_Adapter(EventActivity.this, list);
                listView_event.setAdapter(event_adapter);
            } else {
                List<Active_New_Response> listAdd = (List) JsonUtils.jsonToListNew(result);
                for (int i = 0; i < listAdd.size(); i++) {
                    list.add(listAdd.get(i));
                }
            }
        } else {
            // A refresh result replaces the whole list and sets a new adapter.
            list = (List) JsonUtils.jsonToListNew(result);
            event_adapter = new Event_Adapter(EventActivity.this, list);
            listView_event.setAdapter(event_adapter);
        }
    }

    @Override
    public void onEvent(TiaoLogin tiao) {
        // Only code 3 acts: it shows the loading dialog and runs the same reload as pull-down.
        if (tiao.getCode() == 3) {
            Utils.showProgressDialog(EventActivity.this, getString(com.torbelor.android.privateuserapp.R.string.toast_loading), false, 2);
            new GetDataTask().execute();
        }
    }

    @Override
    public void RequestFinish(int errorCode) {
        // Clears the paging guard, redraws the list and ends the pull-to-refresh indicator after
        // every finished load.
        isEnd = false;
        if (event_adapter != null) {
            event_adapter.notifyDataSetChanged();
            isEnd = false;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void RequestFaild(int errorCode) {
        // Undoes the page step taken by onLastItemVisible so the same page is requested next time;
        // for example, a failed page 3 leaves pageNow at 2. The retry view is enabled again and
        // shows a message.
        isEnd = false;
        ll_loading.setEnabled(true);
        loadmessage.setText(getString(R.string.buffer));
        if (pageNow != 1) {
            pageNow--;
        }
        if (event_adapter != null) {
            event_adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
        Utils.showTextToast(this, getResources().getString(R.string.service_timeout));
    }

    @Override
    public void RequestTotalCount(int errorCode, String result) {
        // Kept as text; onLastItemVisible parses it when comparing with list.size().
        total = result;
    }

    @Override
    public void RequestError(int errorCode, String Message, String httpError) {
        // Same recovery as RequestFaild; only the string resource shown in the toast differs.
        isEnd = false;
        ll_loading.setEnabled(true);
        loadmessage.setText(getString(R.string.buffer));
        if (pageNow != 1) {
            pageNow--;
        }
        if (event_adapter != null) {
            event_adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
        Utils.showTextToast(this, getResources().getString(R.string.service_error));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key ends this screen through rollBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Used by both the back key and the back button.
            rollBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void rollBack() {
        this.finish();
        onKeyBack();
    }

    // 网络断开后恢复时重新加载数据
    boolean networkAvailable = true;
    /**
     * Sets networkAvailable to false when both mobile and Wi-Fi report disconnected. A later
     * broadcast with either one connected while the flag is false starts InitAT.
     */
    BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!gprs.isConnected() && !wifi.isConnected()) {
                networkAvailable = false;
            } else {
                if (networkAvailable == false) {
                    new InitAT().execute();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any progress dialog still shown by InitAT or onEvent, and unregisters from
        // MyApplication to match addActivity in onCreate.
        Utils.removeProgressDialog();
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }


    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Waits 1.5 s off the main thread before reloading; an interrupt just ends the
                // wait early.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Reloads every row shown so far as a single page 1, capped at 50 rows. pageNow 3 asks
            // for 30 rows; pageNow 7 is cut to 5 and asks for 50, so later paging continues from
            // page 6.
            if (pageNow > 5) {
                pageNow = 5;
            }
            // isPage false makes RequestResult replace list instead of appending to it.
            request(pageNow * pageShowNum, 1, false);
            super.onPostExecute(result);
        }

    }


    /**
     * Shows the loading dialog in onPreExecute and does no background work. It then sends the
     * request from onPostExecute on the main thread.
     */
    class InitAT extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            Utils.showProgressDialog(EventActivity.this, getString(R.string.toast_loading), false, 2);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The row count is pageNow times the page size, e.g. 10 rows of page 1 on the first
            // load. With isPage true, the rows are appended if list already exists.
            request(pageNow * pageShowNum, pageNow, true);
            super.onPostExecute(result);
        }
    }


}
