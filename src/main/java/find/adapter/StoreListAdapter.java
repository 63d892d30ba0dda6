/*
 * Adapts a list of StoreInfo to rows inflated from one layout and reuses rows through a ViewHolder
 * kept in the view's tag. Each getView binds the store's name, address and mobile, then sets fresh
 * click handlers on the three action views. Each handler captures that position's store and passes
 * it to the listener if one is set. setStores swaps the list and asks the list to redraw.
 */
package find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import find.model.StoreInfo;

import java.util.ArrayList;

/**
 * Nearby stores: name, address and phone, with navigate, call and share actions handed to the
 * listener.
 */
public class StoreListAdapter extends BaseAdapter {

    public interface OnStoreClickListener {
        void onNavigateClick(StoreInfo storeInfo);

        void onCallClick(StoreInfo storeInfo);

        void onShareClick(StoreInfo storeInfo);
    }

    private Context context;
    /**
     * Starts empty so getCount works before setStores is called; setStores must not be given null,
     * since getCount calls size() on the list.
     */
    private ArrayList<StoreInfo> stores = new ArrayList<>();
    private OnStoreClickListener listener;

    public StoreListAdapter(Context context) {
        this.context = context;
    }

    public void setStores(ArrayList<StoreInfo> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    public void setOnStoreClickListener(OnStoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order and change when setStores
        // brings a different list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no row to recycle, so one is inflated and its child views are cached
        // in a holder on the tag; otherwise the tag returns them without findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.find_store_item_layout, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.mobile = (TextView) view.findViewById(R.id.mobile);
            holder.navigation = view.findViewById(R.id.navigation);
            holder.call = view.findViewById(R.id.call);
            holder.share = view.findViewById(R.id.share);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final StoreInfo storeInfo = stores.get(position);
        holder.name.setText(storeInfo.name);
        holder.address.setText(storeInfo.address);
        holder.mobile.setText(storeInfo.mobile);
        // Handlers are replaced on every bind, so a recycled row reports the store it shows now,
        // not the one it first showed.
        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after the row was bound
                // still receives its clicks.
                if (listener != null) listener.onNavigateClick(storeInfo);
            }
        });
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCallClick(storeInfo);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShareClick(storeInfo);
            }
        });
        return view;
    }

    /**
     * Static so that holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView name;
        TextView address;
        TextView mobile;
        View navigation;
        View call;
        View share;
    }
}
