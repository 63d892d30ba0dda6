/*
 * Shows a company profile fetched from the server and, for admins, opens an editor for it.
 * onCreate binds the views, wires the edit row, then requests the profile. The response is parsed
 * into an ExpressInfo held in companyInfo, whose generic fields carry the company data, and
 * showCompanyInfo copies that object onto the views. The edit row passes the same object to
 * CompanyInfoEditActivity under request code 888, and a RESULT_OK return for that code repeats the
 * request so the page shows the saved values.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.image.GlideImageLoader;
import tools.image.ImageGallery;
import tools.loading.LoadingDialog;
import tools.photoview.PhotoViewActivity;

import work.model.ExpressInfo;

public class CompanyInfoActivity extends BaseActivity2{

    private LinearLayout createLayout;
	private ImageView headImage;
	private TextView shopNameView;
	private TextView regionView;
	private TextView addressView;
	private TextView telView;
	private TextView contentText;
	private ViewGroup imageLayout;

	/**
	 * Null until the first response is parsed; the edit click checks it, so the editor is only
	 * opened with data.
	 */
	private ExpressInfo companyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before listeners and loading because both of those dereference the bound
		// fields.
		setContentView(R.layout.activity_company_info);
		initBackButton();
		bindViews();
		setListeners();
		loadData();

	}

	public void bindViews() {
		headImage = (ImageView) findViewById(R.id.headimgurl);
		shopNameView = (TextView) findViewById(R.id.tv_shop_name);
		regionView = (TextView) findViewById(R.id.tv_region);
		addressView = (TextView) findViewById(R.id.tv_address);
		telView = (TextView) findViewById(R.id.tv_tel);
        createLayout = (LinearLayout)findViewById(R.id.create);
		contentText = (TextView) findViewById(R.id.tv_text);
		imageLayout = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);
	}

	public void setListeners(){
        createLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("CompanyInfoActivity",empInfo.toString());
				// empInfo is inherited from the base class; either admin flag equal to 1 allows
				// editing, and any other value only shows a toast.
				if(empInfo.getAdmin()==1||empInfo.getCrmAdmin()==1){
					if (companyInfo != null){
						Intent intent = new Intent(CompanyInfoActivity.this, CompanyInfoEditActivity.class);
						intent.putExtra("info", companyInfo);
						// 888 must match the check in onActivityResult, or a saved edit would not
						// trigger a reload.
						startActivityForResult(intent, 888);
					}else{
						Toast.makeText(CompanyInfoActivity.this, "公司信息获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CompanyInfoActivity.this, "权限不足", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	public void loadData(){
		requestCompanyInfo();
	}

	/**
	 * Precondition: companyInfo is non-null and fully parsed, which holds because only onSuccess
	 * calls this. An empty head icon URL skips the load and leaves the image view unchanged.
	 */
	private void showCompanyInfo(){
		if (!TextUtils.isEmpty(companyInfo.getOrigin())) {
			GlideImageLoader.loadRoundedImage(this, companyInfo.getOrigin(), headImage,10, R.drawable.headimgurl_black_background);
		}
		// As parsed in requestCompanyInfo, the shop name is kept in the weight field, the address
		// in material and the phone in remark.
		shopNameView.setText(companyInfo.getWeight());
		addressView.setText(companyInfo.getMaterial());
		telView.setText(companyInfo.getRemark());
		// The region line and the gallery are filled from empty, so a reload shows them once.
		regionView.setText("");
		imageLayout.removeAllViews();
		if (!TextUtils.isEmpty(companyInfo.getCategory())) {
			// The region line is built by appending the province, city and district names, in that
			// order.
			regionView.setText( regionView.getText().toString() + companyInfo.getCategory());
		}
		if (!TextUtils.isEmpty(companyInfo.getPackaging())) {
			regionView.setText( regionView.getText().toString() + companyInfo.getPackaging());
		}
		if (!TextUtils.isEmpty(companyInfo.getCertification())) {
			regionView.setText( regionView.getText().toString() + companyInfo.getCertification());
		}
		contentText.setText(companyInfo.getSku());
		// Every tile click opens the viewer at position 0, whichever tile was tapped; the removal
		// callback is empty on this page.
		ImageGallery.addImages(this, companyInfo.getImages(), imageLayout, new ImageGallery.ImageTileListener() {
			@Override
			public void onTileRemoved(Object tag) {

			}

			@Override
			public void onTileClick() {
				Intent i = new Intent(CompanyInfoActivity.this, PhotoViewActivity.class);
				Bundle b = new Bundle();
				b.putInt("position", 0);
				// The cast holds because onSuccess always stores an ArrayList through setImages.
				b.putStringArrayList("imgs", (ArrayList<String>) companyInfo.getImages());
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	private void requestCompanyInfo(){
		LoadingDialog.show(this, "载入中...", true);
		// The ticket is placed into the JSON text by String.format.
		String json = String.format("{\"Interface\":\"GetCompayInfo\",\"ticket\":\"%s\"}", empInfo.getTicket());
		ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("CompanyInfoActivity","onSuccess");
				// companyInfo is replaced before parsing, so a JSONException part way through
				// leaves a partly filled object and no redraw.
				companyInfo = new ExpressInfo();
				try {
					// getString and getJSONArray throw on a missing key, so one absent field
					// aborts the whole parse and showCompanyInfo is not reached.
					JSONObject data = response.getJSONObject("data");
					companyInfo.setSku(data.getString("compay_text"));
					JSONArray imgs = data.getJSONArray("compay_imglist");
					List<String> imgList = new ArrayList<String>();
					for (int i = 0; i < imgs.length(); i++) {
						imgList.add(imgs.getString(i));
					}
					companyInfo.setImages(imgList);
					// The IDs, latitude (warranty) and longitude (style) are not shown here but
					// are carried to the editor, which sends them back.
					companyInfo.setBrand(data.getString("ProvinceID"));
					companyInfo.setColor(data.getString("CityID"));
					companyInfo.setSize(data.getString("DistrictID"));
					companyInfo.setMaterial(data.getString("address"));
					companyInfo.setWeight(data.getString("biz_name"));
					companyInfo.setOrigin(data.getString("head_icon"));
					companyInfo.setWarranty(data.getString("location_x"));
					companyInfo.setStyle(data.getString("location_y"));
					companyInfo.setRemark(data.getString("compay_tel"));
					companyInfo.setCategory(data.getString("Provincename"));
					companyInfo.setPackaging(data.getString("Cityname"));
					companyInfo.setCertification(data.getString("Districtname"));
					showCompanyInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Closes the dialog opened at the start of requestCompanyInfo, whether or not the
				// parse succeeded.
				LoadingDialog.dismiss();
				Log.e("CompanyInfoActivity","onFinish");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or any other request code, leaves the page as it is.
		if(resultCode==RESULT_OK&&requestCode==888){
			requestCompanyInfo();
		}
	}
}
