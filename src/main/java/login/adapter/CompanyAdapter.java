/*
 * Adapts a list of CompanyItem entries to list rows that show a name, a logo and a selection mark.
 * The adapter holds the caller's list reference. addCompany appends to that same list and notifies
 * the view, and getView reads it by position. A row shows the mark only when the item's selected
 * value is 1.
 */
package login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.io.Serializable;
import java.util.ArrayList;

import tools.image.GlideImageLoader;

public class CompanyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the constructor's list itself, not a copy, so changes are shared with the caller.
	 * Only addCompany calls notifyDataSetChanged.
	 */
	private ArrayList<CompanyItem> companies;

	@Override
	public Object getItem(int paramInt) {
		return getCompanyAt(paramInt);
	}
	
	public CompanyAdapter(Context paramContext, ArrayList<CompanyItem> paramList) {
		this.context = paramContext;
		this.companies = paramList;
	}
	
	public void addCompany(CompanyItem paramCompanyItem) {
		companies.add(paramCompanyItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	public CompanyItem getCompanyAt(int index) {
		return this.companies.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an item's id depends on where it sits in the list.
		return position;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated, and its three views are cached in a ViewHolder tag, only when no
		// recycled view is passed in. Otherwise the tag is read back.
		if (paramView == null) {
			holder = new ViewHolder();
			paramView = View.inflate(context, R.layout.login_company_chose_item_layout, null);
			holder.nameView = ((TextView) paramView.findViewById(R.id.name));
			holder.logoView = ((ImageView) paramView.findViewById(R.id.qyimg));
			holder.selectedView = ((ImageView) paramView.findViewById(R.id.selected));
			paramView.setTag(holder);
		} else {
			holder = (ViewHolder) paramView.getTag();
		}
		CompanyItem companyItem = (CompanyItem) companies.get(position);
		holder.nameView.setText(companyItem.getName());
		GlideImageLoader.loadImage(context, companyItem.getLogoUrl(), holder.logoView, R.drawable.company_item);
		// Visibility is set in both branches because a recycled row may still show the previous
		// item's mark.
		if (companyItem.getSelected() == 1)
			holder.selectedView.setVisibility(View.VISIBLE);
		else
			holder.selectedView.setVisibility(View.GONE);
		
		return paramView;
	}

	public class ViewHolder {
		TextView nameView;
		ImageView logoView;
		ImageView selectedView;
		
		public ViewHolder() {
		}
	}
	
	/**
	 * Plain data holder. getView shows the mark when selected is 1 and hides it for any other
	 * value, including the default 0.
	 */
	public static class CompanyItem implements Serializable {
		private String name;
		private String code;
		private String logoUrl;
		private int selected;
		private String mobile;

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public void setMobile(String paramString)
		{
			this.mobile = paramString;
		}

		public String getMobile() {
			return this.mobile;
		}

		public String getCode() {
			return this.code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getLogoUrl() {
			return this.logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public int getSelected() {
			return this.selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}
	}

}
