/*
 * Edits the company profile passed in by the viewer and posts it back to the server. loadData
 * reads the ExpressInfo extra, fills the form, and seeds the shipment attachment list with the
 * existing gallery URLs. Later steps (region picker, address picker, location fix, head and
 * gallery uploads) write into companyInfo or that list, and submit reads both to build the update
 * payload. pickMode, set by whichever picker sheet opened last, decides in onActivityResult
 * whether a returned image becomes the head icon or is uploaded into the gallery. A successful
 * save returns RESULT_OK and finishes.
 */
package work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.baidu.location.BDLocation;

import net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.album.TakePictureActivity;
import tools.camera.TakePhotoActivity;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.image.GlideImageLoader;
import tools.image.ImageGallery;
import tools.image.PostImageUploader;
import tools.loading.LoadingDialog;
import tools.photoview.PhotoViewActivity;
import tools.util.LocationHelper;

import work.model.BrandInfo;
import work.model.ExpressInfo;
import work.model.Shipment;

public class CompanyInfoEditActivity extends BaseActivity2 {
	private RelativeLayout headerLayout;
	private RelativeLayout backLayout;
	private ImageView backButton;
	private TextView titleView;

	private LinearLayout headImgLayout;
	private ImageView headImageView;
	private LinearLayout shopNameLayout;
	private EditText shopNameEdit;
	private LinearLayout regionLayout;
	private TextView regionView;
	private LinearLayout addressLayout;
	private TextView addressView;
	private LinearLayout telLayout;
	private EditText telEdit;
	private EditText introEdit;

	private ImageView addImageButton;
	private ViewGroup imageGridContainer;
	private ViewGroup ccmanLayout;

	private TextView submitButton;

	/**
	 * Filled once from the server by fetchProvinces; while it is empty, each region tap fetches
	 * again.
	 */
	private List<BrandInfo> provinces;
	/**
	 * The object received from the viewer; it is changed in place by the pickers and read by
	 * submit.
	 */
	private ExpressInfo companyInfo;

	/**
	 * Created only when the profile has no address; stopped in onDestroy.
	 */
	private LocationHelper locationHelper;

	/**
	 * Its attachment list holds the gallery URLs that will be submitted, kept in step with tile
	 * adds and removals.
	 */
	private Shipment shipment = new Shipment();

	/**
	 * 0 means the next returned image is the head icon, 1 means it goes to the gallery.
	 */
	private int pickMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_company_info_edit);

		initBackButton();

		bindViews();

		setListeners();

		loadData();
	}

	public void bindViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backButton = (ImageView) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title);

		headImgLayout = (LinearLayout) findViewById(R.id.headimgurl_layout);
		headImageView = (ImageView) findViewById(R.id.headimgurl);
		shopNameLayout = (LinearLayout) findViewById(R.id.layout_shop_name);
		shopNameEdit = (EditText) findViewById(R.id.et_shop_name);
		regionLayout = (LinearLayout) findViewById(R.id.layout_region);
		regionView = (TextView) findViewById(R.id.tv_region);
		addressLayout = (LinearLayout) findViewById(R.id.layout_address);
		addressView = (TextView) findViewById(R.id.tv_address);
		telLayout = (LinearLayout) findViewById(R.id.layout_tel);
		telEdit = (EditText) findViewById(R.id.et_tel);

		introEdit = (EditText) findViewById(R.id.et_text);

		submitButton = (TextView) findViewById(R.id.submit);

		addImageButton = (ImageView) findViewById(R.id.addimage);
		// The number of children in this container is used as the gallery image count.
		imageGridContainer = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);

		ccmanLayout = (ViewGroup) findViewById(R.id.ccman_layout);

		submitButton = (TextView) findViewById(R.id.submit);
	}

	public void setListeners(){
		headImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeadPicker();
			}
		});

		regionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseRegion();
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationActivity.start(CompanyInfoEditActivity.this);
			}
		});

		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Six is the gallery limit, counted as tiles so images still uploading count.
				// showImagePicker lets the album fill the remaining slots, e.g. 2 tiles leave 4.
				if (imageGridContainer.getChildCount() >= 6) {
					Toast.makeText(CompanyInfoEditActivity.this, "最多只能添加6张图片", Toast.LENGTH_SHORT).show();
				} else {
					showImagePicker();
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	public void loadData(){
		provinces = new ArrayList<BrandInfo>();
		// Requires the info extra; the viewer only starts this screen with a non-null object.
		companyInfo = (ExpressInfo) getIntent().getSerializableExtra("info");
		// Runs before the form is filled and only asks for a location fix when the stored address
		// is empty.
		initLocation();
		if (!TextUtils.isEmpty(companyInfo.getOrigin())) {
			GlideImageLoader.loadRoundedImage(this, companyInfo.getOrigin(), headImageView,10, R.drawable.headimgurl_black_background);
		}
		if (!TextUtils.isEmpty(companyInfo.getWeight())) {
			shopNameEdit.setText(companyInfo.getWeight());
		}
		if (!TextUtils.isEmpty(companyInfo.getMaterial())) {
			addressView.setText(companyInfo.getMaterial());
		}
		if (!TextUtils.isEmpty(companyInfo.getRemark())) {
			telEdit.setText(companyInfo.getRemark());
		}
		// The region text is built by appending province, city and district names, the same way as
		// on the viewer.
		if (!TextUtils.isEmpty(companyInfo.getCategory())) {
			regionView.setText( regionView.getText().toString() + companyInfo.getCategory());
		}
		if (!TextUtils.isEmpty(companyInfo.getPackaging())) {
			regionView.setText( regionView.getText().toString() + companyInfo.getPackaging());
		}
		if (!TextUtils.isEmpty(companyInfo.getCertification())) {
			regionView.setText( regionView.getText().toString() + companyInfo.getCertification());
		}

		if (!TextUtils.isEmpty(companyInfo.getSku())) {
			introEdit.setText(companyInfo.getSku());
		}
		if(companyInfo.getImages()!=null&&companyInfo.getImages().size()>0){
			// Existing URLs are copied into the attachments so they are resubmitted unless their
			// tile is removed; removal matches by the tile's tag.
			shipment.getAttachments().addAll(companyInfo.getImages());
			ImageGallery.addImages(this, companyInfo.getImages(), imageGridContainer, new ImageGallery.ImageTileListener() {
				@Override
				public void onTileRemoved(Object tag) {
					shipment.getAttachments().remove(tag);
				}

				@Override
				public void onTileClick() {
					Intent i = new Intent(CompanyInfoEditActivity.this, PhotoViewActivity.class);
					Bundle b = new Bundle();
					b.putInt("position", 0);
					// Shows the originally loaded list, not the current attachments, starting at
					// position 0.
					b.putStringArrayList("imgs", (ArrayList<String>) companyInfo.getImages());
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Checks run in order: name, intro, then at least one gallery image; the first failure shows a
	 * toast and nothing is sent.
	 */
	private void submit() {
		String intro = introEdit.getText().toString();
		String companyName = shopNameEdit.getText().toString();
		if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(CompanyInfoEditActivity.this, "请输入公司名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(intro)){
			Toast.makeText(CompanyInfoEditActivity.this, "请输入公司介绍", Toast.LENGTH_SHORT).show();
		} else if (shipment.getAttachments().size() == 0) {
			Toast.makeText(CompanyInfoEditActivity.this, "请添加公司宣传图", Toast.LENGTH_SHORT).show();
		} else {
			LoadingDialog.show(this, "载入中...", true);
			// Every key is always sent; unset IDs and coordinates fall back to 0 and unset text to
			// an empty string, e.g. no chosen district sends DistrictID 0.
			JSONObject payLoad = new JSONObject();
			try {
				payLoad.put("Interface", "UpdateCompayInfo");
				payLoad.put("ticket", empInfo.getTicket());
				payLoad.put("compay_text", intro);
				payLoad.put("biz_name", companyName);
				//省份id
				if (!TextUtils.isEmpty(companyInfo.getBrand()))
					payLoad.put("ProvinceID", companyInfo.getBrand());
				else
					payLoad.put("ProvinceID", 0);
				//所在城市id
				if (!TextUtils.isEmpty(companyInfo.getColor()))
					payLoad.put("CityID", companyInfo.getColor());
				else
					payLoad.put("CityID", 0);
				//所在区县id
				if (!TextUtils.isEmpty(companyInfo.getSize()))
					payLoad.put("DistrictID", companyInfo.getSize());
				else
					payLoad.put("DistrictID", 0);
				//地址
				if (!TextUtils.isEmpty(companyInfo.getMaterial()))
					payLoad.put("address", companyInfo.getMaterial());
				else
					payLoad.put("address", "");
				//logo
				if (!TextUtils.isEmpty(companyInfo.getOrigin()))
					payLoad.put("head_icon", companyInfo.getOrigin());
				else
					payLoad.put("head_icon", "");
				//所在位置纬度
				if (!TextUtils.isEmpty(companyInfo.getWarranty()))
					payLoad.put("location_x", companyInfo.getWarranty());
				else
					payLoad.put("location_x", 0);
				//所在位置经度
				if (!TextUtils.isEmpty(companyInfo.getStyle()))
					payLoad.put("location_y", companyInfo.getStyle());
				else
					payLoad.put("location_y", 0);
				//联系电话
				String tel = telEdit.getText().toString();
				if (!TextUtils.isEmpty(tel))
					payLoad.put("compay_tel", tel);
				else
					payLoad.put("compay_tel", "");

				// Gallery URLs are sent in the order they were added to the attachment list.
				JSONArray imgs = new JSONArray();
				for (String img : shipment.getAttachments()) {
					imgs.put(img);
				}
				payLoad.put("compay_imglist", imgs);
				// On success the editor closes with RESULT_OK so the caller reloads. onFinished
				// closes the dialog opened above.
				ApiClient.submitJson(this, payLoad.toString(), new ApiClient.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(CompanyInfoEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFinished() {
						LoadingDialog.dismiss();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The first call constructs the helper with the listener; a later call restarts the existing
	 * helper instead.
	 */
	private void initLocation() {
		if (TextUtils.isEmpty(companyInfo.getMaterial())) {
			if (locationHelper == null) {
				locationHelper = new LocationHelper(this, locationListener);
			} else {
				locationHelper.startLocation(locationListener);
			}
		}
	}

	/**
	 * Coordinates are stored at once; the address text and the view update are posted through
	 * addressView so the text change runs on the UI thread.
	 */
	LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {

		@Override
		public void onLocation(final BDLocation location) {
			companyInfo.setStyle(location.getLongitude() + "");//所在位置经度
			companyInfo.setWarranty(location.getLatitude() + "");//所在位置纬度
			addressView.post(new Runnable() {
				@Override
				public void run() {
					String province = location.getProvince();
					String city = location.getCity();
					String district = location.getDistrict();
					String address = location.getAddrStr();
					// Strips the region names so only the street part remains, e.g. "P C D 1 Road"
					// with province "P", city "C" and district "D" becomes "   1 Road", leaving
					// the spaces around the removed names.
					address = address.replace(province, "").replace(city, "").replace(district, "");
					companyInfo.setMaterial(address);//地址
					addressView.setText(address);
				}
			});
		}

		@Override
		public void onError(String error) {

		}
	};

	private void showHeadPicker() {
		// Marks the result as a head icon before any picker opens, since onActivityResult reads
		// this flag.
		pickMode = 0;

		List<ActionSheetDialog.ActionItem> actionItems = new ArrayList<ActionSheetDialog.ActionItem>();
		ActionSheetDialog.ActionItem photoAction = new ActionSheetDialog.ActionItem();
		photoAction.title = "拍照";
		actionItems.add(photoAction);

		ActionSheetDialog.ActionItem pictureAction = new ActionSheetDialog.ActionItem();
		pictureAction.title = "从相册选择";
		actionItems.add(pictureAction);

		final ActionSheetDialog actionSheet = new ActionSheetDialog(this, R.style.VersionAlert);
		actionSheet.setActions(actionItems);
		actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
			@Override
			public void onActionClick(int pos) {
				actionSheet.dismiss();
				// pos follows the order the items were added: 0 is the camera, 1 the album.
				if (pos == 0) {
					Intent i = new Intent(CompanyInfoEditActivity.this, TakePhotoActivity.class);
					i.putExtra("base64", false);

					// The head photo is requested with a 1:1 aspect ratio, and the album is
					// limited to one image.
					i.putExtra("aspectratiox", 1);
					i.putExtra("aspectratioy", 1);

					startActivityForResult(i, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
				} else if (pos == 1) {
					Intent i = new Intent(CompanyInfoEditActivity.this, TakePictureActivity.class);
					i.putExtra("pickcount", 1);
					startActivityForResult(i, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
				}
			}
		});
		actionSheet.show();

		DialogUtils.setBottomSheetWidth(actionSheet);
	}

	private void showImagePicker() {
		// Marks the result as gallery images; unlike the head picker, the camera here gets no
		// aspect ratio.
		pickMode = 1;

		final ActionSheetDialog actionSheet = new ActionSheetDialog(this, R.style.VersionAlert);
		List<ActionSheetDialog.ActionItem> actionItems = new ArrayList<ActionSheetDialog.ActionItem>();

		ActionSheetDialog.ActionItem photoAction = new ActionSheetDialog.ActionItem();
		photoAction.title = "拍照";
		actionItems.add(photoAction);

		ActionSheetDialog.ActionItem pictureAction = new ActionSheetDialog.ActionItem();
		pictureAction.title = "从相册选择";
		actionItems.add(pictureAction);

		actionSheet.setActions(actionItems);
		actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
			@Override
			public void onActionClick(int pos) {
				actionSheet.dismiss();
				if (pos == 0) {
					Intent i = new Intent(CompanyInfoEditActivity.this, TakePhotoActivity.class);
					i.putExtra("base64", false);
					startActivityForResult(i, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
				} else if (pos == 1) {
					Intent i = new Intent(CompanyInfoEditActivity.this, TakePictureActivity.class);
					i.putExtra("pickcount", 6 - imageGridContainer.getChildCount());
					startActivityForResult(i, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
				}
			}
		});
		actionSheet.show();

		DialogUtils.setBottomSheetWidth(actionSheet);
	}

	/**
	 * Provinces are fetched lazily on the first tap; the fetch then opens the chooser itself.
	 */
	private void chooseRegion() {
		if (provinces.size() == 0) {
			fetchProvinces();
		} else {
			openProvinceChooser();
		}
	}

	private void openProvinceChooser() {
		// Request code 888 is handled in onActivityResult, which reads province, city and district
		// IDs and names.
		ProChoiceActvity.start(CompanyInfoEditActivity.this, (ArrayList<BrandInfo>) provinces, 888);
	}

	private void fetchProvinces() {
		LoadingDialog.show(this, "载入中...", true);
		ApiClient.submitJson(this,
				String.format("{\"Interface\":\"GetProvinceList\",\"ticket\":\"%s\"}", empInfo.getTicket()),
				new ApiClient.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							JSONArray arr = response.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								BrandInfo info = new BrandInfo();
								// Each BrandInfo carries the province ID in brandName and the
								// province name in logo.
								info.setBrandName(arr.getJSONObject(i).getString("ProvinceID"));
								info.setLogo(arr.getJSONObject(i).getString("ProvinceName"));
								// If parsing stops part way, the provinces already added remain,
								// and the next tap opens the chooser with that partial list.
								provinces.add(info);
							}
							openProvinceChooser();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						LoadingDialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results of any kind are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 888) {
				String districtId = data.getStringExtra("districtid");
				String districtName = data.getStringExtra("districtname");
				String cityId = data.getStringExtra("cityid");
				String cityName = data.getStringExtra("cityname");
				String provinceId = data.getStringExtra("provinceid");
				String provinceName = data.getStringExtra("provincename");
				// Replaces the region text outright rather than appending to it, so the old region
				// is not repeated.
				regionView.setText(provinceName + cityName + districtName);
				companyInfo.setCategory(provinceName);//省份
				companyInfo.setBrand(provinceId);//省份ID
				companyInfo.setPackaging(cityName);//所在城市
				companyInfo.setColor(cityId);//所在城市id
				companyInfo.setCertification(districtName);//所在区县
				companyInfo.setSize(districtId);//所在区县id
			} else if (requestCode == 8888) {
				// The list is read by position: 0 to 2 province, city and district, 3 the full
				// address, 4 longitude and 5 latitude.
				ArrayList<String> addressInfoList = data.getStringArrayListExtra("ADDRESS_INFO_KEY");
				companyInfo.setStyle(addressInfoList.get(4) + "");//所在位置经度
				companyInfo.setWarranty(addressInfoList.get(5) + "");//所在位置纬度

				String province1 = addressInfoList.get(0);
				String city = addressInfoList.get(1);
				String district = addressInfoList.get(2);
				// Same stripping as the location callback: the region names are removed from the
				// full address before it is stored.
				String address = addressInfoList.get(3).replace(province1, "").replace(city, "").replace(district, "");
				companyInfo.setMaterial(address);
				addressView.setText(address);

				addressView.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				List<String> imgs = new ArrayList<String>();
				// The camera result comes from the static RequestCodes.cachedImage rather than the
				// intent; null means there is nothing to add.
				if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
					if (RequestCodes.cachedImage == null)
						return;

					imgs.add(RequestCodes.cachedImage);
				} else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {
					// Any other request code leaves imgs empty, so nothing is uploaded.
					imgs = (List<String>) data.getSerializableExtra("imagelist");
				}

				if (imgs.size() > 0) {
					if (pickMode == 0) {
						LoadingDialog.show(this, "获取图片中...", true);
						// Only the first uploaded URL becomes the head icon; it is shown and
						// stored in companyInfo for submit.
						PostImageUploader.uploadImages(this, empInfo, imgs, new PostImageUploader.UploadCallback() {
							@Override
							public void onUploadSuccess(List<String> imgList) {
								if (imgList.size() > 0) {
									String img = imgList.get(0);
									GlideImageLoader.loadImage(CompanyInfoEditActivity.this, img, headImageView, R.drawable.ic_id_background1);
									companyInfo.setOrigin(img);
								}
							}

							@Override
							public void onFinished() {
								LoadingDialog.dismiss();
							}
						});
					} else {
						String json = String
								.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}", empInfo.getTicket());
						// Tiles appear for the chosen images and a URL enters the attachments only
						// when its upload finishes, so submit sends only completed uploads.
						ImageGallery.postImages(this, imgs, json, imageGridContainer,
								new ImageGallery.UploadTileListener() {
									@Override
									public void onUploaded(String uploadImg) {
										shipment.getAttachments().add(uploadImg);
									}

									@Override
									public void onTileRemoved(String tag) {
										shipment.getAttachments().remove(tag);
									}

									@Override
									public void onTileClick() {
										Intent i = new Intent(CompanyInfoEditActivity.this, PhotoViewActivity.class);
										Bundle b = new Bundle();
										b.putInt("position", 0);
										b.putStringArrayList("imgs",
												(ArrayList<String>) shipment.getAttachments());
										i.putExtras(b);
										startActivity(i);
									}

									@Override
									public void onUploadFailed() {
									}
								});
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper exists only if a location fix was requested, hence the null check.
		if (locationHelper != null) {
			locationHelper.stopLocation();
		}
	}
}
