/*
 * Base fragment that copies the "empinfo" and "memberno" arguments into fields in onCreate.
 * Creating it without an arguments Bundle makes onCreate throw.
 */
package base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import common.model.EmployeeInfo;

public class BaseFragment extends Fragment {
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
