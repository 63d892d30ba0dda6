/*
 * Shows one month of attendance clock-ins, grouped by day in an expandable list. initViews sets up
 * the list and a month picker, and showMonth stores the chosen month as yyyy-MM in monthText,
 * which loadAttendance sends to the server. The response records are parsed into DayRecord groups
 * keyed by yyyy-MM-dd, each holding SignRecord children with HH:mm times, and a new adapter is
 * built on each successful load. Tapping a child that has coordinates and an address opens a map
 * view of that place.
 */
package kaoqin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import base.BaseActivity2;

import chat.view.ShowLocationActivity;

import cn.dmuzhi.www.superguide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.model.DayRecord;
import kaoqin.model.SignRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.pickerview.model.PickerType;

public class KaoQinListActivity extends BaseActivity2 {

    private ExpandableListView listView;
    /**
     * Replaced on every successful load; the child click listener reads the tapped SignRecord from
     * it.
     */
    private AttendanceAdapter adapter;

    private ViewGroup moreLayout;
    private TextView moreView;
    /**
     * Month as yyyy-MM text; it is both shown in moreView and sent by loadAttendance, so the two
     * always match.
     */
    private String monthText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqin_list_layout);

        // initViews must run first: it ends by calling showMonth, which sets the monthText that
        // loadAttendance sends.
        initBackButton();
        initViews();
        loadAttendance();
    }

    private void initViews() {
        listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming every group click stops groups from collapsing, so the expansion done
                // after loading stays in place.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                SignRecord record = (SignRecord) adapter.getChild(groupPosition, childPosition);
                // Opens the map only with positive coordinates and a non-empty address; otherwise
                // returning false leaves the click unhandled.
                if(record.latitude > 0 && record.longitude > 0 && !TextUtils.isEmpty(record.address)) {
                    Intent intent = new Intent(KaoQinListActivity.this, ShowLocationActivity.class);
                    intent.putExtra("address", record.address);
                    intent.putExtra("lat", record.latitude);
                    intent.putExtra("lng", record.longitude);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        moreLayout = (ViewGroup) findViewById(R.id.more_layout);
        moreView = (TextView) findViewById(R.id.more);

        // 发起日期选择
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at today's month, not at the month last chosen.
                DatePickerDialog dialog = new DatePickerDialog(KaoQinListActivity.this, PickerType.YEAR_MONTH, new Date(), new OnDialogResultListener() {
                    @Override
                    public void onResult(int result, Object data) {
                        if (result == 1) {
                            Date date = (Date) data;
                            // showMonth must run before loadAttendance, because the request reads
                            // monthText.
                            showMonth(date);
                            loadAttendance();
                        }
                    }
                });
                dialog.show();
                DialogUtils.setBottomFullWidth(dialog);
            }
        });

        showMonth(new Date());
    }

    /*
    * 显示年月
    */
    private void showMonth(Date date) {
        // For example, a date in March formats to text ending in -03, the year-month form the
        // month request takes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        monthText = format.format(date);
        moreView.setText(monthText);
    }

    private void loadAttendance() {
        LoadingDialog.show(this, "载入中...", true);
        // Parsing happens in onSuccess; onFinished only closes the loading dialog shown just
        // above.
        AttendanceApi.loadMonthRecords(this, empInfo, monthText, new AttendanceApi.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    ArrayList<DayRecord> groups = new ArrayList<DayRecord>();
                    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");   // 显示时间
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 服务器时间
                    SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd"); // groupTime:yyyy-MM-dd

                    for (int item = 0; item < jsonArray.length(); item++) {
                        JSONObject object = jsonArray.getJSONObject(item);
                        // checktime must parse as yyyy-MM-dd HH:mm:ss; a record whose time is
                        // missing or does not parse is skipped.
                        Date date;
                        try {
                            date = format2.parse(object.optString("checktime"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Example: a checktime of day D at 08:05:30 puts the record in the group
                        // for D with display time 08:05.
                        String groupTime = format3.format(date);
                        String time = format1.format(date);

                        // 先查找父数据(看是否已存在)
                        DayRecord dayRecord = findGroupByDate(groups, groupTime);
                        // Records of the same day join one group in arrival order, and groups keep
                        // the order of each day's first record.
                        if (dayRecord == null) {
                            dayRecord = new DayRecord();
                            dayRecord.time = groupTime;
                            // 子数据
                            SignRecord signRecord = new SignRecord();
                            signRecord.time = time;
                            signRecord.address = object.optString("address");
                            signRecord.imageUrl = object.optString("kqjlurl");
                            // optDouble gives NaN if lat or lng is missing or not numeric, and the
                            // map then does not open for that record.
                            signRecord.latitude = object.optDouble("lat");
                            signRecord.longitude = object.optDouble("lng");
                            dayRecord.records.add(signRecord);
                            groups.add(dayRecord);
                        } else {
                            // 子数据
                            SignRecord signRecord = new SignRecord();
                            signRecord.time = time;
                            signRecord.address = object.optString("address");
                            signRecord.imageUrl = object.optString("kqjlurl");
                            signRecord.latitude = object.optDouble("lat");
                            signRecord.longitude = object.optDouble("lng");
                            dayRecord.records.add(signRecord);
                        }
                    }

                    // Adapter
                    adapter = new AttendanceAdapter(KaoQinListActivity.this, groups);
                    listView.setAdapter(adapter);
                    for (int group = 0; group < groups.size(); group++) {
                        // Each group gets one record when created above, so every group ends up
                        // expanded.
                        if(groups.get(group).records.size() > 0) {
                            listView.expandGroup(group);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /*
    * 从数组中查找指定日期的数据
    */
    private DayRecord findGroupByDate(List<DayRecord> list, String date) {
        // Linear scan that returns the first group whose day text equals the given one, or null
        // when none matches.
        DayRecord record = null;
        for (DayRecord day : list) {
            if (date.equals(day.time)) {
                record = day;
                break;
            }
        }
        return record;
    }
}
