/*
 * Backs a ListView of chat bubbles with an in-memory list of ChatMessageItem, where list position
 * equals row position. prependAll inserts a batch at the front in its own order, add appends, and
 * markSuccess flags an item at a position as sent; each change notifies the list to redraw.
 * getView reuses rows through a holder stored as the row tag and shows either the sent or the
 * received half of one shared layout. It toggles the time header and sent tick and gives very
 * short messages a fixed bubble width. Positions given to markSuccess refer to the current list
 * and shift whenever prependAll adds items.
 */
package chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.model.ChatMessageItem;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import tools.image.GlideImageLoader;

public class MessageAdapter extends BaseAdapter {
    /**
     * Display order matches list order; index i is row i.
     */
    private ArrayList<ChatMessageItem> items;
    private Context context;


    public MessageAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    public void prependAll(List<ChatMessageItem> chatMessageItems){
        // Iterating backwards and inserting each item at index 0 keeps the batch order: prepending
        // [a, b] to [c] first gives [b, c], then [a, b, c].
        for(int i=chatMessageItems.size()-1; i>=0; i--){
            this.items.add(0,chatMessageItems.get(i));
        }
        // One notification covers the whole batch rather than one per item.
        this.notifyDataSetChanged();
    }

    public void add(ChatMessageItem item){
        items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Index is a current list position; after prependAll adds n items an earlier index points n
     * rows too high, and an out-of-range index throws.
     */
    public void markSuccess(int index){
        items.get(index).statusOk = true;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ChatMessageItem getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever items are prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder holder;
        // A new row is inflated and its views cached once; recycled rows reuse the holder from
        // their tag.
        if(convertView==null){
            holder = new MessageItemHolder();
            convertView = View.inflate(context, R.layout.message_dmz_item_layout,null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.sendLayout = (ViewGroup) convertView.findViewById(R.id.send);
            holder.sendBody = (ViewGroup) convertView.findViewById(R.id.send_message_body);
            holder.sendHeadImg = (ImageView) convertView.findViewById(R.id.send_headimg);
            holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
            holder.sendContent = (TextView) convertView.findViewById(R.id.send_content);
            holder.sendSuccess = (ImageView) convertView.findViewById(R.id.send_success);
            holder.receiveLayout = (ViewGroup) convertView.findViewById(R.id.receive);
            holder.receiveBody = (ViewGroup) convertView.findViewById(R.id.receive_message_body);
            holder.receiveName = (TextView) convertView.findViewById(R.id.receive_name);
            holder.receiveTime = (TextView) convertView.findViewById(R.id.receive_time);
            holder.receiveHeadImg = (ImageView) convertView.findViewById(R.id.receive_headimg);
            holder.receiveContent = (TextView) convertView.findViewById(R.id.receive_content);
            convertView.setTag(holder);
        }else{
            holder = (MessageItemHolder) convertView.getTag();
        }
        ChatMessageItem item = items.get(position);

        /**
         * 设置时间
         */
        if(item.showTime!=null){
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(item.showTime);
        }else{
            holder.time.setVisibility(View.GONE);
        }

        // Both halves live in one row layout, so each bind sets both visibilities, because a
        // recycled row may last have shown the other side.
        if(item.isSend){
            /**
             * 设置发送时的消息信息
             */
            holder.sendLayout.setVisibility(View.VISIBLE);
            holder.receiveLayout.setVisibility(View.GONE);
            GlideImageLoader.loadCircleImage(context,item.avatarUrl,holder.sendHeadImg,R.drawable.circle_profile_phone);
            holder.sendTime.setText(item.time);
            holder.sendContent.setText(item.content);
            // Both states are set explicitly so a recycled row never keeps a stale tick from
            // another item.
            if(item.statusOk){
                holder.sendSuccess.setVisibility(View.VISIBLE);
            }else{
                holder.sendSuccess.setVisibility(View.GONE);
            }
            // Content of three characters or fewer gets a fixed 170-pixel body width, otherwise it
            // wraps; for example "OK" is 170 wide and "Hello" wraps. Both branches assign the
            // width because recycled rows keep their previous params.
            if(item.content.length()<=3){
                ViewGroup.LayoutParams params=holder.sendBody.getLayoutParams();
                params.width=170;
                holder.sendBody.setLayoutParams(params);
            }else{
                ViewGroup.LayoutParams params=holder.sendBody.getLayoutParams();
                params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.sendBody.setLayoutParams(params);
            }
        }else{
            /**
             * 设置收到的消息信息
             */
            holder.sendLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.VISIBLE);
            GlideImageLoader.loadCircleImage(context,item.avatarUrl,holder.receiveHeadImg,R.drawable.circle_profile_phone);
            holder.receiveName.setText(item.name);
            holder.receiveTime.setText(item.time);
            holder.receiveContent.setText(item.content);
            // The same short-content width rule as the sent bubble applies to received bubbles.
            if(item.content.length()<=3){
                ViewGroup.LayoutParams params=holder.receiveBody.getLayoutParams();
                params.width=170;
                holder.receiveBody.setLayoutParams(params);
            }else{
                ViewGroup.LayoutParams params=holder.receiveBody.getLayoutParams();
                params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.receiveBody.setLayoutParams(params);
            }
        }
        return convertView;
    }

    /**
     * One holder per inflated row, caching the views of both the sent and received halves so
     * getView avoids repeated lookups.
     */
    public class MessageItemHolder{
        TextView time;
        ViewGroup sendLayout;
        ViewGroup sendBody;
        ImageView sendHeadImg;
        TextView sendTime;
        TextView sendContent;
        ImageView sendSuccess;
        ViewGroup receiveLayout;
        ViewGroup receiveBody;
        TextView receiveName;
        TextView receiveTime;
        ImageView receiveHeadImg;
        TextView receiveContent;
    }
}
