/*
 * Drives the login screen: a phone-number and six-digit password form, inflated as the only page
 * of a view pager, that logs in over HTTP, records the result and returns to the screen that
 * asked. The password sent is worked out from the field, the stored password and a six-character
 * placeholder. When the remember toggle is on, goBack saves that same value. A one-time-code
 * button starts a HandlePassword countdown thread and requests a service constant; the string
 * event that answers registers the helper and starts NumService, and handler_num copies the
 * delivered code into the password field. The login reply arrives as an HttpServiceRes event with
 * code 2.
 */
package com.torbelor.android.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbelor.android.customview.DredgeViewPager;
import com.torbelor.android.db.user.User;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.NumService;
import com.torbelor.android.ui.adapter.Login_ViewPagerAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.TiaoLogin;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录的Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView tv_login1, tv_login2, tv_title_name;
    private AutoCompleteTextView actv_admin_right;
    private AutoCompleteTextView actv_password_right;
    private AutoCompleteTextView actv_admin_left;
    private AutoCompleteTextView actv_password_left;
    private ImageView img_admin, img_admin1, img_password1, img_password;
    private Button bt_right, bt_randomPassword, bt_left;
    private View view;
    private HandlePassword handlePassword;
    private DredgeViewPager viewPager;
    /**
     * Holds the pages for the view pager; initView adds only the inflated login_viewpager2 view,
     * so the pager has a single page.
     */
    private List<View> initViewPager = new ArrayList<View>(); // 存放View的容器
    private Login_ViewPagerAdapter myPagerAdapter;
    private ToggleButton notif_toggleButton;
    /**
     * bk2 comes from the "activeIsLogin" extra and picks the return path in goBack; bk3 comes from
     * "islogin", where "1" makes initView call Utils.logot before building the form.
     */
    private String bk2, bk3;// 用于区分从哪个界面跳转过来的
    private String tel;
    /**
     * Shown in the password field when a password is stored; being six characters it passes the
     * length-6 checks, and onClick swaps it for the stored value before logging in.
     */
    private String initWord = "abcdef";
    /**
     * Updates the code button on the main thread: any what other than -1 disables it and shows
     * that number before the getpassword text (what 42 gives "42" followed by that string); -1
     * re-enables it with the normal label and background.
     */
    private Handler handler_time = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != -1) {
                bt_randomPassword.setEnabled(false);
                bt_randomPassword
                        .setText(msg.what + getString(R.string.getpassword));
                bt_randomPassword
                        .setBackgroundResource(R.drawable.bt_password_select);
            } else {
                bt_randomPassword.setEnabled(true);
                bt_randomPassword.setText(getString(R.string.login_button));
                bt_randomPassword
                        .setBackgroundResource(R.drawable.bt_password_normal);
            }
        }
    };
    /**
     * Runs on the main thread once NumService.PASSWORD has a value: puts it in the password field,
     * clears the static so the same code is not applied again, and stops NumService.
     */
    private Handler handler_num = new Handler() {
        public void handleMessage(Message msg) {
            actv_password_right.setText(NumService.PASSWORD);
            Utils.showTextToast(LoginActivity.this,
                    getString(R.string.check_succes));
            NumService.PASSWORD = null;
            Intent service = new Intent();
            service.setClass(LoginActivity.this, NumService.class);
            stopService(service);
        }
    };

    /**
     * Password value actually sent to login; goBack saves it as the stored password, which is why
     * onClick sends a field equal to the stored value unchanged instead of encoding it again.
     */
    private String retStrFinal = "";
    private DialogInterface.OnClickListener negativeButtonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Joins the application's activity list; onDestroy removes it again.
        MyApplication.getInstance().addActivity(this);
        initView();
        setListeners();
        // 定时线程
        Thread th = new Thread() {
            public void run() {
                if (HandlePassword.THREADTIME != 60) {
                    for (int i = HandlePassword.THREADTIME; i > 0; i--) {
                        if (NumService.PASSWORD != null) {
                            // Checked on every tick, so a code that arrives during the countdown
                            // reaches the field within about a second.
                            handler_num.sendEmptyMessage(0);
                        }
                        try {
                            // Sends the static value read at this moment, not the loop counter i,
                            // so the button text follows whatever HandlePassword.THREADTIME
                            // currently holds.
                            handler_time
                                    .sendEmptyMessage(HandlePassword.THREADTIME);
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    handler_time.sendEmptyMessage(-1);
                }
            }
        };
        th.start();

        // Dialog callback that only dismisses the alert through Utils.removeSXAlertDialog.
        negativeButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.removeSXAlertDialog();
            }
        };
    }

    private void initView() {
        Intent i = getIntent();
        bk2 = i.getStringExtra("activeIsLogin");
        bk3 = i.getStringExtra("islogin");
        if (bk3 != null && bk3.equals("1")) {
            Utils.logot(this);
        }
        back = (ImageView) findViewById(R.id.back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(getResources().getString(R.string.login));
        tv_login1 = (TextView) findViewById(R.id.tv_login1);
        tv_login2 = (TextView) findViewById(R.id.tv_login2);
        viewPager = (DredgeViewPager) findViewById(R.id.viewPager_dredge);
        view = LayoutInflater.from(this).inflate(R.layout.login_viewpager2,
                null);
        bt_randomPassword = (Button) view
                .findViewById(R.id.bt_randomPassword);
        actv_admin_right = (AutoCompleteTextView) view
                .findViewById(R.id.actv_admin_right);
        actv_password_right = (AutoCompleteTextView) view
                .findViewById(R.id.actv_password_right);
        // Both fields accept digits only, and the password field is also masked.
        actv_admin_right.setInputType(InputType.TYPE_CLASS_NUMBER);
        actv_password_right.setInputType(InputType.TYPE_CLASS_NUMBER);
        actv_password_right.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        img_admin = (ImageView) view.findViewById(R.id.img_admin);
        img_password = (ImageView) view.findViewById(R.id.img_password);
        bt_right = (Button) view.findViewById(R.id.bt_right);
        notif_toggleButton = ((ToggleButton) view
                .findViewById(R.id.notif_toggleButton));
        // The remember toggle starts checked on every open, whatever the saved remember flag says.
        notif_toggleButton.setChecked(true);
        initViewPager.add(view);

        // 默认登录的时候登录号码从配置表中去
        actv_admin_right.setText(Utils.getNotificationLogin(LoginActivity.this));
        // 判断是否记住密码
        if (Utils.getRememberPwd(this) == 1) {
            // A remember flag of 1 is what goBack writes when the toggle was off, so the field
            // starts empty.
            actv_password_right.setText("");
        } else {
            // With a non-empty stored password, the placeholder stands in for it, since the stored
            // value is the form already sent to the server, not the typed digits.
            if (!Utils.getNotificationPassword(this).equals("")) {
                // 已保存密码时显示占位密码
                actv_password_right.setText(initWord);
            } else {
                actv_password_right.setText("");
            }

        }
        myPagerAdapter = new Login_ViewPagerAdapter(initViewPager);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
        // Six characters, such as the placeholder, leave the login button as laid out; any other
        // length disables it until the text watcher sees six characters.
        if (actv_password_right.getText().toString().length() == 6) {
        } else {
            bt_right.setEnabled(false);
            bt_right.setBackgroundResource(R.drawable.login_button_selecter);
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        back.setOnClickListener(this);
        tv_login2.setOnClickListener(this);
        img_admin.setOnClickListener(this);
        img_password.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        bt_randomPassword.setOnClickListener(this);
        // Keeps the rule from initView on every edit: only exactly six characters enable login, so
        // "12345" keeps the button disabled and "123456" enables it.
        actv_password_right.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当密码长度为6时，登录按钮变为可点击状态
                if (s.length() == 6) {
                    bt_right.setEnabled(true);
                    bt_right.setBackgroundResource(R.drawable.login_button);
                } else {
                    bt_right.setEnabled(false);
                    bt_right.setBackgroundResource(R.drawable.login_button_selecter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shows the number field's clear icon only while the field has text; clicking the icon
        // empties the field through onClick.
        actv_admin_right.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();
                if (content == null || content.equals("")) {
                    img_admin.setVisibility(View.GONE);
                } else {
                    img_admin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On focus gain the clear icon appears only for non-blank text; losing focus always hides
        // it, so at most the focused field shows its icon.
        actv_admin_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (actv_admin_right.getText().toString().trim().length() != 0) {
                        img_admin.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_admin.setVisibility(View.GONE);
                }
            }
        });
        // Same rule as the number field, for the password field's clear icon.
        actv_password_right
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (actv_password_right.getText().toString().trim()
                                    .length() != 0) {
                                img_password.setVisibility(View.VISIBLE);
                            }
                        } else {
                            img_password.setVisibility(View.GONE);
                        }

                    }
                });
        actv_password_right.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();
                if (content == null || content.equals("")) {
                    img_password.setVisibility(View.GONE);
                } else {
                    img_password.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishes and calls onKeyBack, the same exit path the hardware back key takes.
                finish();
                onKeyBack();
                break;
            case R.id.tv_login1:
                viewPager.setCurrentItem(0);
                tv_login1.setBackgroundResource(R.drawable.login_title_select);
                tv_login2.setBackgroundResource(R.drawable.login_title_normal);
                break;
            case R.id.tv_login2:
                viewPager.setCurrentItem(1);
                tv_login1.setBackgroundResource(R.drawable.login_title_normal);
                tv_login2.setBackgroundResource(R.drawable.login_title_select);
                break;
            case R.id.bt_right:
                String tel_login = actv_admin_right.getText().toString();
                String pwd = actv_password_right.getText().toString();

                // Chooses what to send: the untouched placeholder "abcdef" sends the stored
                // password; text equal to the stored value is sent as is; anything else, such as a
                // freshly typed "123456", goes through HttpUtils.jiami with the number and "LLGJ".
                // This runs before validation, so retStrFinal changes even when the checks below
                // reject the input.
                if (!pwd.equals(initWord)) {
                    if (!pwd.equals(Utils.getNotificationPassword(this))) {
                        retStrFinal = HttpUtils.jiami(LoginActivity.this,
                                tel_login, "LLGJ", pwd);
                    } else {
                        retStrFinal = pwd;
                    }
                } else {
                    retStrFinal = Utils
                            .getNotificationPassword(LoginActivity.this);
                }

                // Checks run in order and stop at the first failure: empty number, number not 11
                // characters, empty password, password not 6 characters; only then, and only with
                // a network, is login sent.
                if (tel_login.equals("")) {
                    Utils.showTextToast(LoginActivity.this,
                            getString(R.string.login_tel_empty));
                } else if (tel_login.length() != 11) {
                    Utils.showTextToast(LoginActivity.this,
                            getString(R.string.login_tel_error));
                } else if (pwd.equals("")) {
                    Utils.showTextToast(LoginActivity.this,
                            getString(R.string.login_pwd_empty));
                } else if (pwd.length() != 6) {
                    Utils.showTextToast(LoginActivity.this,
                            getString(R.string.login_pwd_error));
                } else {
                    if (Utils.CheckNetworkState(LoginActivity.this)) {
                        // The last argument 2 is the code that onEvent(HttpServiceRes) matches to
                        // handle the login reply.
                        httpService.login(this, tel_login, retStrFinal, 2);
                    } else {
                        Utils.showTextToast(LoginActivity.this,
                                getString(R.string.toast_erorr));
                    }
                }
                break;
            case R.id.img_admin1:
                actv_admin_left.setText("");
                break;
            case R.id.img_password1:
                actv_password_left.setText("");
                break;
            case R.id.img_admin:
                actv_admin_right.setText("");
                break;
            case R.id.img_password:
                actv_password_right.setText("");
                break;
            case R.id.bt_randomPassword:// 随机密码按钮
                // Kept in a field so onEvent(String...) can pass the same number to
                // httpService.check.
                tel = actv_admin_right.getText().toString();
                if (tel.equals("")) {
                    Utils.showTextToast(LoginActivity.this,
                            getString(R.string.login_tel_empty));
                } else if (tel.length() != 11) {
                    Utils.showTextToast(LoginActivity.this,
                            getString(R.string.login_tel_error));
                } else {
                    if (Utils.CheckNetworkState(LoginActivity.this)) {
                        bt_randomPassword
                                .setBackgroundResource(R.drawable.bt_password_select);
                        // handlePassword must be assigned here before the service-constant reply
                        // arrives, because onEvent(String...) calls it without a null check.
                        handlePassword = new HandlePassword(this,
                                bt_randomPassword, actv_password_right);
                        // Clears the field and hint so the code later delivered by handler_num
                        // lands in an empty field.
                        actv_password_right.setText("");
                        actv_password_right.setHint("");
                        Thread th = new Thread(handlePassword);
                        th.start();
                        // Requests the MESSAGE_SERVICE_NUM constant; onEvent(String...) acts on
                        // events carrying that key.
                        getServiceConstant("0", "MESSAGE_SERVICE_NUM");
                    } else {
                        Utils.showTextToast(LoginActivity.this,
                                getString(R.string.toast_erorr));
                    }
                }
                break;
        }
    }

    /**
     * 事件总线的监听
     */
    @Override
    public void onEvent(String... msg) {
        // When the key matches, a non-empty second value becomes the helper's number, then the
        // helper registers and NumService starts; NumService.PASSWORD is the static the onCreate
        // thread watches.
        if (msg[0].equals("MESSAGE_SERVICE_NUM")) {
            if (msg[1] != null && !msg[1].equals("")) {
                handlePassword.setNUMBER(msg[1]);
            }
            handlePassword.register();
            Intent service = new Intent();
            service.setClass(LoginActivity.this, NumService.class);
            startService(service);
        }
        // Runs for every string event, whatever its key, using the number saved by the code
        // button.
        httpService.check(this, tel);
    }


    @Override
    public void onEvent(HttpServiceRes event) {
        // Only code 2, the login request sent from onClick, is handled; replies with any other
        // code are ignored here.
        if (event.getCode() == 2) {
            User user = (User) event.getJson();
            user.setPhone(user.getPhone());
            setUser(user);
            getUserLog(user);

            // Saves the user locally and posts "0" on userMsg before closing the progress dialog
            // and returning.
            userProcess.insert(user);
            EventCache.userMsg.post("0");
            Utils.removeProgressDialog();
            goBack();
        }
    }


    // 捕获返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes and calls onKeyBack, then still passes the key on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                onKeyBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录成功后根据有哪个界面跳转过来的，进行返回
     */
    protected void goBack() {
        // 得到登录用户的号码
        if (!actv_admin_right.getText().toString().equals("")) {
            // Saving the number lets initView pre-fill it on the next open; an empty field leaves
            // the previous saved number in place.
            Utils.setNotificationLogin(this, actv_admin_right.getText()
                    .toString());
        }
        // 再判断是否记住密码，返回界面是否保存密码为空
        // 如果记住密码，密码保存
        if (notif_toggleButton.isChecked()) {
            // Flag 0 with the toggle on marks the password as remembered; the saved value is
            // retStrFinal, the form sent at login, or empty if the field was cleared.
            Utils.setRememberPwd(this, 0);
            if (actv_password_right.getText().toString().equals("")) {
                Utils.setNotificationPassword(this, "");
            } else {
                Utils.setNotificationPassword(this, retStrFinal);
            }
        } else {
            // 如果不记住密码，密码为空
            Utils.setRememberPwd(this, 1);
            // Flag 1 with an empty password is what initView reads as not remembered, so the next
            // open shows an empty field.
            Utils.setNotificationPassword(this, "");
        }

        // bk2 comes from the "activeIsLogin" extra. null just closes; "1" posts code 3 to the
        // screen that asked; the other known names open their feature from here only (posted, the
        // flag would reach every live screen and each would open it). An unknown value does
        // nothing and leaves this activity open.
        if (bk2 == null) {
            finish();
            onKeyBack();
        } else if (bk2.equals("1")) {
            TiaoLogin tl = new TiaoLogin();
            tl.setCode(3);
            EventCache.eventHttpRes.post(tl);
            finish();
        } else if (bk2.equals("flowquery")) {
            // 返回流量查询界面，登录成功后流量查询
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("flowquery");
            onEvent(tl);
            finish();
        } else if (bk2.equals("flowB")) {
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("flowB");
            onEvent(tl);
            finish();
        } else if (bk2.equals("redP")) {
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("redP");
            onEvent(tl);
            finish();
        } else if (bk2.equals("billInquiry")) {
            // 返回查询缴费界面
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("billInquiry");
            onEvent(tl);
            finish();
        } else if (bk2.equals("netTest")) {
            // 网络测试
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("netTest");
            onEvent(tl);
            finish();
        } else if (bk2.equals("ll_refresh")) {// 流量共享刷新数据时
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("ll_refresh");
            onEvent(tl);
            finish();
        } else if (bk2.equals("ll_share")) {// 流量共享分享时
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("ll_share");
            onEvent(tl);
            finish();
        } else if (bk2.equals("flowCoin")) {// 点击我的金币未登录
            TiaoLogin tl = new TiaoLogin();
            tl.setFlag("flowCoin");
            onEvent(tl);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing, for example when the screen is left while a
        // login is pending, and leaves the activity list joined in onCreate.
        Utils.removeProgressDialog();
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
