/*
 * Binds one category's products into grid cells and provides static date helpers, which
 * FlowUpActivity also uses to move effective ordered products to the front. getView reuses cells
 * through ViewHolder and highlights products with a nonzero order count. For business type "1" it
 * picks the current or next-month style through getEffectNow; for other types it shows the order
 * count. getEffectNow compares a product's effective date with the first day of the month after
 * its current system date, both handled as yyyyMMdd strings.
 */
package com.torbelor.android.ui.FlowUp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 流量专区GridView的Adapter
 */
public class FlowUp_GridView_Adapter extends BaseAdapter
{

	/**
	 * The list is used as passed in; FlowUp_ListView_Adapter hands over one inner list of
	 * FlowUpActivity's data.
	 */
	private List<GprsUseProduct_Response> list;
	private Context context;

	public FlowUp_GridView_Adapter(Context context,
			List<GprsUseProduct_Response> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_flowup_gridview_item, null);
			holder = new ViewHolder();
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tv_monery = (TextView) convertView
					.findViewById(R.id.tv_monery);
			holder.tv_isNow = (TextView) convertView.findViewById(R.id.tv_isNow);
			holder.tv_contants = (TextView) convertView.findViewById(R.id.tv_contants);
			holder.img_bg=(ImageView)convertView.findViewById(R.id.img_bg);
			holder.rl_icon=(RelativeLayout)convertView.findViewById(R.id.rl_icon);
			holder.tv_nmb=(TextView)convertView.findViewById(R.id.tv_nmb);
			holder.img_right=(ImageView)convertView.findViewById(R.id.img_right);
			holder.img_push=(ImageView)convertView.findViewById(R.id.img_push);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_number.setText(list.get(position).getGprsCount());
		holder.tv_monery.setText(list.get(position).getGprsBaseFee()+"元");
		holder.tv_contants.setText(Utils.getTime(list.get(position).getBillingType()));
		// 是否订购该产品
		if (list.get(position).getOrderTimes() != 0)
		{
			// An ordered product gets white text, the visible icon block and the flowup_now
			// background as its default highlighted look.
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_monery.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_contants.setTextColor(context.getResources().getColor(R.color.white));
			holder.rl_icon.setVisibility(View.VISIBLE);
			holder.img_bg.setImageResource(R.drawable.flowup_now);
			// 订购产品,是否生效
			if(list.get(position).getGprsBusinessType().equals("1")){
				// An ordered product that is effective now shows the now image; one that takes
				// effect next month falls back to the expire background and muted colors.
				if (getEffectNow(list.get(position)))
				{
					holder.img_right.setImageResource(R.drawable.now);
				} else
				{
					holder.img_right.setImageResource(R.drawable.nextg);
					holder.img_bg.setImageResource(R.drawable.flowup_expire);
					holder.tv_number.setTextColor(context.getResources().getColor(R.color.flowup_number));
					holder.tv_monery.setTextColor(context.getResources().getColor(R.color.flowup_money));
					holder.tv_contants.setTextColor(context.getResources().getColor(R.color.flowup_money));
				}
			}else{
				// Products whose business type is not "1" show how many times they were ordered
				// instead of an effect state.
				holder.tv_nmb.setText(list.get(position).getOrderTimes()+"");
				
			}
		}
		// The badge appears only for products FlowUpActivity marked from the recommended id list.
		if(list.get(position).isFlowIsShow()){
		   holder.img_push.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder
	{
		public TextView tv_number, tv_monery, tv_isNow,tv_contants,tv_nmb;
		public LinearLayout ll_bg;
		public RelativeLayout rl_icon;
		public ImageView img_bg,img_right,img_push;
	}

	/**
	 * 是否生效 传入订购业务对象
	 * 
	 * @return
	 */
	public static boolean getEffectNow(GprsUseProduct_Response bean)
	{
		// The result is false only when the effective date equals the first of next month, meaning
		// the product has not started yet. Any other effective date counts as effective; for
		// example, a current date on the 15th of a month yields the 1st of the following month for
		// the comparison.
		String effectiveDate = bean.getEffectiveDate();
		String currentSysDate = bean.getCurrentSysDate();
		boolean flag = effectiveDate.compareTo(FlowUp_GridView_Adapter
				.getNextMonthFirst(currentSysDate)) != 0;
		return flag;
	}

	/**
	 * 传入当前月的年月日 return 下月第一天
	 */
	public static String getNextMonthFirst(String getCurrentSysDate)
	{
		// When parsing fails, the stack trace is printed and this initial value is returned
		// unchanged.
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try
		{
			Date date = sdf.parse(getCurrentSysDate);
			Calendar lastDate = Calendar.getInstance();
			lastDate.setTime(date);
			// Adding one month rolls December over into January of the next year. Forcing the day
			// to 1 afterwards makes the result the month's first day, whatever day the input had.
			lastDate.add(Calendar.MONTH, 1);
			lastDate.set(Calendar.DAY_OF_MONTH, 1);
			str = sdf.format(lastDate.getTime());
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return str;
	}
}
