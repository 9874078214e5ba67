/*
 * Binds each FeeResourceInfo to one list row: a styled title, the used and total amounts as text,
 * and a usage percentage given to both a SeekBar and a ViewText. getView inflates a row only when
 * no recycled view is passed in, keeps the row's child views in a ViewHolder stored as the view's
 * tag, and then fills them from the item at the given position. The list is kept by reference, so
 * later getView calls read whatever the caller's list holds at that time.
 */
package com.torbelor.android.ui.FlowQuery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.FeeResourceInfo;
import com.torbelor.android.customview.ViewText;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainGPRSCheck;
import com.torbelor.android.util.Constants;

import java.util.List;

public class FlowQueryAdapter extends BaseAdapter {


    private Context context;
    private List<FeeResourceInfo> list;

    public FlowQueryAdapter(Context context, List<FeeResourceInfo> item) {

        this.context = context;


        this.list = item;
    }

    @Override
    public int getCount() {

        // The row count follows the list's current size; the constructor accepts the list
        // unchecked, so a null list throws here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_flow_manager_item, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_name_message = (TextView) convertView.findViewById(R.id.tv_name_message);
            holder.tv_useNow = (TextView) convertView.findViewById(R.id.tv_useNow);
            holder.tv_useTotal = (TextView) convertView.findViewById(R.id.tv_useTotal);
            holder.my_profile_tracker = (SeekBar) convertView.findViewById(R.id.my_profile_tracker);
            holder.view_seek = (ViewText) convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title is mealName, two spaces, then secResourcesName in parentheses, so the resource
        // part adds 4 characters. For mealName "ABC" and secResourcesName "4G" the text is "ABC
        // (4G)", length 9: the name spans below cover 0 to 3, and the bracket spans cover 3 to 3 +
        // 2 + 4 = 9, the whole rest.
        SpannableString sp = new SpannableString(list.get(position).getMealName()+"  ("+list.get(position).getSecResourcesName()+")");
        //套餐名加粗
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, list.get(position).getMealName().length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //套餐名颜色
        sp.setSpan(new ForegroundColorSpan(Color.rgb(67, 149, 206)), 0, list.get(position).getMealName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //括号内资源名常规字体
        sp.setSpan(new StyleSpan(Typeface.NORMAL), list.get(position).getMealName().length(), list.get(position).getMealName().length() + list.get(position).getSecResourcesName().length() + 4 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //括号内资源名大小为13
        sp.setSpan(new AbsoluteSizeSpan(13, true), list.get(position).getMealName().length(), list.get(position).getMealName().length() + list.get(position).getSecResourcesName().length() + 4 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //括号内资源名的前景色
        sp.setSpan(new ForegroundColorSpan(Color.rgb(67, 149, 206)), list.get(position).getMealName().length(), list.get(position).getMealName().length() + list.get(position).getSecResourcesName().length()+4 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        holder.tv_name.setText(sp);


        // Amounts arrive as strings and are parsed here, so a non-numeric or null value throws
        // before the row is filled. Each amount is passed to getGPRSMsg with "KB", and
        // Constants.UNIT is appended.
        holder.tv_useNow.setText(MainGPRSCheck.getGPRSMsg(Float.parseFloat(list.get(position).getUsageAmount()), "KB") +Constants.UNIT);
        holder.tv_useTotal.setText(MainGPRSCheck.getGPRSMsg(Float.parseFloat(list.get(position).getMealFreeResources()), "KB") +Constants.UNIT);

        // Percent used, truncated toward zero: 512 used of 2048 gives 100 × 512 / 2048 = 25. A
        // total of "0" makes the float division infinite or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        int progress = (int) (100.0F * Float.parseFloat(list.get(position).getUsageAmount()) / Float.parseFloat(list.get(position).getMealFreeResources()));
        holder.my_profile_tracker.setProgress(progress);
        // The same percentage moves both the SeekBar and the ViewText, so the two stay in step.
        holder.view_seek.setPosition(progress);



        return convertView;
    }

    /**
     * Caches one row's child views so that getView can fill them without searching the view tree
     * again.
     */
    private class ViewHolder {

        public TextView tv_name;
        public TextView tv_name_message;
        public TextView tv_useNow;
        public TextView tv_useTotal;
        public SeekBar my_profile_tracker;
        public ViewText view_seek;



    }

}
