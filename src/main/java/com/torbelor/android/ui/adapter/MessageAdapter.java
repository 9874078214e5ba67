/*
 * Binds a list of Message records to rows of the message_item layout, showing each notice's title,
 * content and time in three text views. Rows are reused through a ListItemView holder stored in
 * each row's tag, so the view lookups run once per inflated row.
 */
package com.torbelor.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.android.db.message.Message;
import com.torbelor.android.privateuserapp.R;

import java.util.List;

public class MessageAdapter  extends BaseAdapter {
    private Context context;						//上下文
    /**
     * Reassigned on every getView call, so it only holds the holder of the row currently being
     * bound, not any per-row state.
     */
    ListItemView  listItemView;
    private LayoutInflater listContainer;			//视图容器
    private List<Message> listItems;			//节点值

    public MessageAdapter(Context context, List<Message> listItems) {
        this.context = context;
        listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.listItems=listItems;
    }

    @Override
    public int getCount() {
        // listItems must be non-null. Its size is the row count the list view asks for.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code that needs the Message for a row must read it
        // from the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself. For example, row 4 has id 4.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        listItemView = null;

        // A null convertView means a fresh row. It is inflated and its three TextViews are cached
        // in a holder. A recycled row already has that holder as its tag, so the lookups are
        // skipped.
        if (convertView == null) {
            listItemView = new ListItemView();
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.message_item, null);

            //获取控件对象
            listItemView.message_name = (TextView)convertView.findViewById(R.id.message_name);
            listItemView.message_content = (TextView)convertView.findViewById(R.id.message_content);
            listItemView.message_time = (TextView)convertView.findViewById(R.id.message_time);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        }else {
            listItemView = (ListItemView)convertView.getTag();
        }

        // All three texts are set on every call, so a recycled row never shows the previous
        // notice's title, content or time.
        listItemView.message_name.setText(listItems.get(position).getNoticeTitle());
        listItemView.message_content.setText(listItems.get(position).getNoticeContent());
        listItemView.message_time.setText(listItems.get(position).getNoticeTime());

        return convertView;
    }

    //自定义控件集合
    public final class ListItemView{
        public TextView message_name;
        public TextView message_content;
        public TextView message_time;
    }
}
