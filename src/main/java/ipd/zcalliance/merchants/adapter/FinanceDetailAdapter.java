/*
 * Lists finance records, with each row showing a shortened creation date, a description and an
 * amount in yuan. The three TextView fields are shared by all rows: every getView call points them
 * at the current row's views before writing, so they are only valid during that call.
 */
package ipd.zcalliance.merchants.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.oneself.FinanceManageActivity;
import ipd.zcalliance.merchants.objectpojo.CaiwuModle;

import java.util.ArrayList;
import java.util.List;

public class FinanceDetailAdapter extends BaseAdapter {
	private TextView manage_list_date;
	private TextView manage_list_finish;
	private TextView manage_list_money;

	List<CaiwuModle> caiwuModles = new ArrayList<CaiwuModle>();
	private FinanceManageActivity fa;
	private LayoutInflater layoutInflater;
	public FinanceDetailAdapter(FinanceManageActivity fa,
			List<CaiwuModle> caiwuModles) {
		this.fa = fa;
		this.caiwuModles = caiwuModles;
		// The inflater comes from the activity's system service; the activity itself is used for
		// nothing else here.
		layoutInflater = (LayoutInflater) fa
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return caiwuModles.size();
	}

	public CaiwuModle getItem(int position) {
		return caiwuModles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		CaiwuModle caiwuinfo = getItem(position);
		if (convertView == null) {
			// Inflated with no parent, so layout params from the parent list are not applied to
			// the root view.
			convertView = layoutInflater.inflate(
					R.layout.finance_manage_list_item, null);
			manage_list_date = (TextView) convertView
					.findViewById(R.id.manage_list_date);
			manage_list_finish = (TextView) convertView
					.findViewById(R.id.manage_list_finish);
			manage_list_money = (TextView) convertView
					.findViewById(R.id.manage_list_money);

			convertView.setTag(manage_list_date);
			convertView.setTag(manage_list_finish);
			convertView.setTag(manage_list_money);
		} else {
			// a recycled row must write into its own views
			manage_list_date = (TextView) convertView.findViewById(R.id.manage_list_date);
			manage_list_finish = (TextView) convertView.findViewById(R.id.manage_list_finish);
			manage_list_money = (TextView) convertView.findViewById(R.id.manage_list_money);
		}

		if (caiwuinfo != null) {
			// Keeps the first ten characters of the creation string. A shorter string throws
			// StringIndexOutOfBoundsException.
			String creat = caiwuinfo.getCreat().substring(0, 10);

			manage_list_date.setText(creat);
		}
		manage_list_finish.setText(caiwuinfo.getTxt());
		// The amount is shown as its string form followed by the yuan sign.
		manage_list_money.setText(caiwuinfo.getMoney() + "元");
		return convertView;
	}

}
