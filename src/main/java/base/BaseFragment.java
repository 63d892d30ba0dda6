package base;

import android.os.Bundle;
import android.support.v4.b.q;
import android.view.View;

import common.model.EmployeeInfo;

public class BaseFragment extends q {
	protected View rootView;
	protected EmployeeInfo empInfo;
	protected String memberNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		empInfo = (EmployeeInfo) getArguments().getSerializable("empinfo");
		memberNo = getArguments().getString("memberno");
	}
}
