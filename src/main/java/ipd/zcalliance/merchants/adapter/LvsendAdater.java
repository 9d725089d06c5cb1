/*
 * Lists CourModel entries, with each row showing a mobile number and a name. Row views are reused
 * through a holder stored in the view's tag, so the two TextViews are found only once per inflated
 * row.
 */
package ipd.zcalliance.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.CourModel;

import java.util.ArrayList;
import java.util.List;

public class LvsendAdater extends BaseAdapter {
	private TextView manage_list_date;
	private TextView manage_list_finish;
	private TextView manage_list_money;
	/**
	 * The empty initial list is replaced by the constructor's list, which is kept as passed rather
	 * than copied.
	 */
	List<CourModel> userinfo = new ArrayList<CourModel>();
	private Context fa;
	private LayoutInflater layoutInflater;
	public LvsendAdater(Context fa,
					List<CourModel> userinfo) {
		this.fa = fa;
		this.userinfo = userinfo;
		layoutInflater = (LayoutInflater) fa
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return userinfo.size();
	}

	public CourModel getItem(int position) {
		return userinfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		CourModel courModel = getItem(position);
		ViewHolder vh;
		//如果空就让他为他一个viewHoler
		//convertView复用的一个视图的
		if (convertView == null) {
			vh = new ViewHolder();
			//得到条目的视图
			convertView = layoutInflater.inflate(R.layout.lv_item, null);
			vh.modle = (TextView) convertView.findViewById(R.id.modle);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//把其他人放在这个里面
		if (courModel != null) {
			vh.modle.setText(courModel.getMobile());
			vh.tv_name. setText(courModel.getName());
		}
		return convertView;
	}
	//属性结构体  优势就是避免多次去查找父View的资源,
	class ViewHolder{
		TextView modle;
		TextView tv_name;

	}
}
