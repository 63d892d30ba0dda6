/*
 * Shows a member's labels as colored tags in a flow layout and lets the user add or delete them
 * through MemberClient. The host passes in labs, the owning MemberActivity, the MemberInfo and the
 * read-only flag through the setters before onActivityCreated. onActivityCreated then finds the
 * views, binds the listeners and renders once. The labs list is the state that the add and delete
 * callbacks share: each successful call edits it and calls updateVisibility, which rebuilds every
 * tag from scratch.
 */
package member.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import base.BaseFragment;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import member.MemberActivity;
import member.MemberClient;
import member.MemberClient.Callback;
import member.model.LabTag;
import member.model.MemberInfo;
import member.view.FlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

import tools.dialog.ActionSheetDialog;
import tools.dialog.ActionSheetDialog.ActionItem;
import tools.dialog.ActionSheetDialog.OnActionClickListener;
import tools.dialog.DialogUtils;
import tools.util.DensityUtil;

public class LabFragment extends BaseFragment {

	private MemberActivity activity;
	private FlowLayout flowLayout;
	private ViewGroup noLabLayout;
	private EditText labInput;
	private TextView submitText;
	private View submitLayout;
	
	/**
	 * Compared only with 1; any other value, including the default 0, leaves the submit area
	 * visible. It must be set before initViews runs, or it has no effect.
	 */
	private int readOnly;
	/**
	 * Stays null until the host supplies a list or the first add succeeds; updateVisibility treats
	 * null and empty alike.
	 */
	private ArrayList<LabTag> labs;
	private MemberInfo memberInfo;
	
	public LabFragment() {
		readOnly = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_lab_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		bindListeners();
		updateVisibility();
	}
	
	public void initViews() {
		flowLayout = (FlowLayout) rootView.findViewById(R.id.flowlayout);
		noLabLayout = (ViewGroup) rootView.findViewById(R.id.no_lab_layout);
		labInput = (EditText) rootView.findViewById(R.id.edit_lab);
		submitText = (TextView) rootView.findViewById(R.id.plugin);
		submitLayout = rootView.findViewById(R.id.layout_submit);
		
		// read-only mode: no new labels can be submitted
		if (readOnly == 1) {
			submitLayout.setVisibility(View.GONE);
		}
	}
	
	public void bindListeners() {
		submitText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitLab();
			}
		});
		
		labInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up of a tap shows the header. Returning false lets the EditText
				// still take focus and place the cursor. activity is dereferenced here, so
				// setActivity must have been called first.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					activity.setHeadVisible(true);
				}
				return false;
			}
		});
		
		labInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				 // Hides the keyboard on any editor action, whatever actionId is. Returning false
				 // leaves the action to its default handling.
				 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(labInput.getWindowToken(), 0);
				 return false;
			}
		});
	}
	
	/**
	 * Called once at start and again after each add or delete. With at least one label the tags
	 * are rebuilt; with none, the tag area is hidden and the placeholder is shown.
	 */
	public void updateVisibility() {
		if (labs != null && labs.size() > 0) {
			renderLabs();
			flowLayout.setVisibility(View.VISIBLE);
			noLabLayout.setVisibility(View.GONE);
		} else {
			flowLayout.setVisibility(View.GONE);
			noLabLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLabs(ArrayList<LabTag> labs) {
		this.labs = labs;
	}

	public void setActivity(MemberActivity memberActivity) {
		this.activity = memberActivity;		
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;		
	}

	public void setReadOnly(int readOnly) {
		this.readOnly = readOnly;		
	}

	private void submitLab() {
		final String text = labInput.getText().toString();
		// Only a zero-length string is rejected, so text made of spaces is sent as is. text is
		// final, so the callback stores exactly the name that was submitted.
		if (!TextUtils.isEmpty(text)) {
			MemberClient.addLabel(getActivity(), empInfo, memberInfo, text, new Callback() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// If data or its id is missing, JSONException skips the local add: the
						// label is not shown and the input keeps its text for another try.
						JSONObject dataObj = response.getJSONObject("data");
						LabTag lab = new LabTag();
						lab.name = text;
						lab.id = dataObj.getString("id");
						if (labs == null) {
							labs = new ArrayList<LabTag>();
						}
						labs.add(lab);
						updateVisibility();
						labInput.setText("");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFinished() {
				}
			});
		}
	}

	private void renderLabs() {
		// Clearing first makes each call rebuild every tag from labs instead of appending to the
		// old ones.
		flowLayout.removeAllViews();
		
		final int margin = DensityUtil.dp2px(getActivity(), 5.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, 0, margin, 0);
		// A new Random on each render means the tag colors are reshuffled whenever the list
		// changes.
		Random random  = new Random();
		
		for (int i = 0; i < labs.size(); i++) {
			final LabTag lab = labs.get(i);
			TextView textView = new TextView(getActivity());
			textView.setText(lab.name);
			// nextInt(10) yields 0 to 9. getLabBackground maps 0 to 6 to seven colored backgrounds
			// and 7, 8 and 9 to the default, so the default comes up 3 times in 10 and each color
			// 1 in 10.
			textView.setBackgroundResource(getLabBackground(random.nextInt(10)));
			textView.setTextColor(getResources().getColor(R.color.black_light));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setGravity(Gravity.CENTER);
			textView.setLines(1);
			// The LabTag travels with its view, so the click handler knows which label to delete.
			textView.setTag(lab);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteLab(v.getTag());
				}
			});
			flowLayout.addView(textView, params);
		}
		
		flowLayout.refresh();
	}

	private int getLabBackground(int i) {
		return i == 0 ? R.drawable.lab_background_black : i == 1 ? R.drawable.lab_background_blue : i == 2 ? R.drawable.lab_background_green : i == 3 ? R.drawable.lab_background_orange : i == 4 ? R.drawable.lab_background_red : i == 5 ? R.drawable.lab_background_violet : i == 6 ? R.drawable.lab_background_yellow : R.drawable.lab_background_default;
	}

	private void deleteLab(Object target) {
		final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), R.style.VersionAlert);
		List<ActionItem> actionList = new ArrayList<ActionItem>();
		ActionItem item = new ActionItem();
		item.textColor ="#ea2b2b";
		item.title = "删除";
		actionList.add(item);
		dialog.setActions(actionList);

		final LabTag lab = (LabTag) target;
		dialog.setOnActionClickListener(new OnActionClickListener() {
			@Override
			public void onActionClick(int position) {
				dialog.dismiss();
				// Position 0 is the sheet's only action; any other position just closes the sheet.
				if (position == 0) {
					MemberClient.deleteLabel(getActivity(), empInfo, lab.id, new Callback() {
						@Override
						public void onSuccess(JSONObject response) {
							// The label is dropped locally only after the server call succeeds.
							labs.remove(lab);
							updateVisibility();
						}
						@Override
						public void onFinished() {
						}
					});
				}
			}
		});

		dialog.show();
		DialogUtils.setBottomSheetWidth(dialog);
	}
}
