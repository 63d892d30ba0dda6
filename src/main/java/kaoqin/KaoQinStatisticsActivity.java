/*
 * Shows four monthly attendance counts for a month the user picks. selectedDate is the shared
 * state: initViews shows it as yyyy年MM月, loadStatistics sends it as yyyy-MM and fills the four
 * views from the response, and the picker replaces it and loads again. onCreate finds the views,
 * binds the month click, then loads the current month.
 */
package kaoqin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.pickerview.model.PickerType;

public class KaoQinStatisticsActivity extends BaseActivity2 {

    private ViewGroup monthLayout;
    private TextView monthView;
    private TextView attendanceView;
    private TextView absenceView;
    private TextView leaveEarlyView;
    private TextView lateView;

    /**
     * Shared by the label, the request and the picker; only a confirmed picker result replaces it.
     */
    private Date selectedDate = new Date(); // 默认当前日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqin_statistics_layout);

        // initViews must come before bindListeners and loadStatistics, which use the views it
        // finds.
        initBackButton();
        initViews();
        bindListeners();
        loadStatistics();
    }

    public void initViews() {
        monthLayout = (ViewGroup) findViewById(R.id.month_layout);
        monthView = (TextView) findViewById(R.id.month);
        attendanceView = (TextView) findViewById(R.id.chuqin);
        absenceView = (TextView) findViewById(R.id.queka);
        leaveEarlyView = (TextView) findViewById(R.id.zaotui);
        lateView = (TextView) findViewById(R.id.chidao);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        monthView.setText(simpleDateFormat.format(selectedDate));
    }

    public void bindListeners() {
        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPicker();
            }
        });
    }

    public void loadStatistics() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // Sent as yyyy-MM while the label uses yyyy年MM月; both come from the same selectedDate.
        String yearMonth = sdf.format(selectedDate);
        LoadingDialog.show(this, "载入中...", true);
        AttendanceApi.loadStatistics(this, empInfo, yearMonth, new AttendanceApi.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // Read in order with getString, so a missing field throws and leaves that view
                    // and the ones after it with their old text.
                    attendanceView.setText(jsonObject.getString("chuqin"));
                    absenceView.setText(jsonObject.getString("queka"));
                    leaveEarlyView.setText(jsonObject.getString("zaotui"));
                    lateView.setText(jsonObject.getString("chidao"));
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

    private void showMonthPicker() {
        if (selectedDate == null)
            selectedDate = new Date();

        // The picker starts at the current selection; only result 1 updates the date, the label
        // and the figures, and other results change nothing.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, PickerType.YEAR_MONTH, selectedDate,
                new OnDialogResultListener() {
                    @Override
                    public void onResult(int result, Object object) {
                        if (result == 1) {
                            selectedDate = (Date) object;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                            monthView.setText(sdf.format(selectedDate));
                            loadStatistics();
                        }
                    }
                });
        datePickerDialog.show();
        DialogUtils.setBottomFullWidth(datePickerDialog);
    }
}
