/*
 * Lists stored messages and opens a different screen for each one, chosen by its open type. init
 * reads the store through mp and seeds sample rows if it is empty. It then loads all rows into
 * listM, hands that list to MessageAdapter and installs the item click handler. The handler looks
 * up the clicked message in listM by position, so the adapter and listM must hold the same list in
 * the same order. The back image closes the activity.
 */
package com.torbelor.android.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbelor.android.db.message.Message;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.PhoneActivity;
import com.torbelor.android.ui.adapter.MessageAdapter;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.event.EventActivity;
import com.torbelor.android.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity so the anonymous click handler can build intents and start activities
	 * with it.
	 */
	private Context				context;
	private ImageView			message_flip;
	/**
	 * Overwritten on every item click; only the most recent intent is kept.
	 */
	private Intent				intent;
	private ListView			listView;
	private MessageAdapter		ma;
	private List<Message>		listM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		context = this;
		init();
	}
	
	private void init() {
		// Five sample messages with open types 1, 2, 3, 5 and 6 are inserted through mp when the
		// store is empty, before the list is read.
		List<Message> existing = mp.select();
		// A store that already has rows is left as it is; only a null or empty result from
		// mp.select() leads to the inserts below.
		if (existing == null || existing.isEmpty()) {
		Message m = new Message();
		
		m.setNoticeContent("111111111111111111111111");
		m.setNoticeTime("1920/2/2");
		m.setNoticeTitle("num");
		m.setNoticeUrlOpenType("1");
		mp.insert(m);
		
		Message m1 = new Message();
		m1.setNoticeContent("2222222222222222222222");
		m1.setNoticeTime("1920/2/2");
		m1.setNoticeTitle("num2");
		m1.setNoticeUrlOpenType("2");
		mp.insert(m1);
		Message m2 = new Message();
		m2.setNoticeContent("33333333333333333333333333");
		m2.setNoticeTime("1920/2/2");
		m2.setNoticeTitle("num3");
		m2.setNoticeUrlOpenType("3");
		mp.insert(m2);
		
		Message m5 = new Message();
		m5.setNoticeContent("55555555555555555555");
		m5.setNoticeTime("1920/2/2");
		m5.setNoticeTitle("num5");
		m5.setNoticeUrlOpenType("5");
		mp.insert(m5);
		
		Message m6 = new Message();
		m6.setNoticeContent("6666666666666666666666666666");
		m6.setNoticeTime("1920/2/2");
		m6.setNoticeTitle("num6");
		m6.setNoticeUrlOpenType("6");
		mp.insert(m6);
		}
		
	
		
		message_flip = (ImageView) findViewById(R.id.message_flip);
		message_flip.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_message);
		// listM must be filled before the adapter is built, because the adapter is given this same
		// list.
		getListItems();
		ma = new MessageAdapter(context, listM);
		ma.notifyDataSetChanged();
		listView.setAdapter(ma);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listM directly, which holds because the adapter was built from
				// this list.
				Message m = listM.get(position);
				// Open types are compared as strings: 1 opens AdvertActivity, 3 FlowUpActivity, 4
				// EventActivity, 2 the VIEW action on the URL, 5 PhoneActivity and 6
				// FlowQueryActivity; any other value does nothing. For example, a message with
				// type "5" starts PhoneActivity with its URL as apUrl and its title as name.
				if (m.getNoticeUrlOpenType().equals("1")) {
					intent = new Intent(context,AdvertActivity.class);
					intent.putExtra("apUrl", m.getNoticeUrl());
					intent.putExtra("name", m.getNoticeTitle());
					context.startActivity(intent);
				} else if (m.getNoticeUrlOpenType().equals("3")) {
						if (listM != null) {
							intent = new Intent(context,FlowUpActivity.class);
							intent.putExtra("apUrl", m.getNoticeUrl());
							intent.putExtra("name", m.getNoticeTitle());
							context.startActivity(intent);
						}else {
							intent = new Intent(context,LoginActivity.class);
							context.startActivity(intent);
							}
				}else if (m.getNoticeUrlOpenType().equals("4")) {
					intent = new Intent(context,EventActivity.class);
					intent.putExtra("apUrl", m.getNoticeUrl());
					intent.putExtra("name", m.getNoticeTitle());
					context.startActivity(intent);
				}else if (m.getNoticeUrlOpenType().equals("2")) {
					// Type 2 hands the parsed notice URL to whatever app handles the VIEW action,
					// instead of opening an in-app screen.
					intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(m.getNoticeUrl());
					intent.setData(content_url);
					context.startActivity(intent);
				}else if (m.getNoticeUrlOpenType().equals("5")) {
					if (listM != null) {
						intent = new Intent(context,PhoneActivity.class);
						intent.putExtra("apUrl", m.getNoticeUrl());
						intent.putExtra("name", m.getNoticeTitle());
						context.startActivity(intent);
					}else {
						intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}else if(m.getNoticeUrlOpenType().equals("6")){
					if (listM != null) {
						intent = new Intent(context,FlowQueryActivity.class);
						intent.putExtra("apUrl", m.getNoticeUrl());
						intent.putExtra("name", m.getNoticeTitle());
						context.startActivity(intent);
					}else{
						intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_flip:
			finish();
			break;

		default:
			break;
		}
	}

	private void getListItems(){
		listM = new ArrayList<Message>();
		// The ArrayList created above is replaced at once, so listM holds exactly what mp.select()
		// returns.
		listM = mp.select();
	}
}
