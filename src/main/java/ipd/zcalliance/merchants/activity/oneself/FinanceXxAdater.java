/*
 * Turns a list of CaiwuModle records into finance_manage_list_item rows for the 线下交易 ListView.
 * Each row shows the date part of the creation value, the record's text, and its amount with "元".
 * The list is used as passed in by FinanceXxActivity, and positions serve as item ids.
 */
package ipd.zcalliance.merchants.activity.oneself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.CaiwuModle;

import java.util.ArrayList;
import java.util.List;

public class FinanceXxAdater extends BaseAdapter {

    private FinanceXxActivity activity;
    private LayoutInflater layoutInflater;
    List<CaiwuModle> caiwuModles = new ArrayList<CaiwuModle>();

    /**
     * One set of view references shared by every row. Each getView call re-points them at its own
     * row before setting text.
     */
    private TextView manage_list_date, manage_list_finish, manage_list_money;


    public FinanceXxAdater(FinanceXxActivity activity, List<CaiwuModle> caiwuModles) {
        this.activity = activity;
        this.caiwuModles = caiwuModles;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return caiwuModles.size();
    }

    @Override
    public CaiwuModle getItem(int i) {
        return caiwuModles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CaiwuModle caiwuinfo = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.finance_manage_list_item, null);
            manage_list_date = (TextView) convertView.findViewById(R.id.manage_list_date);
            manage_list_finish = (TextView) convertView.findViewById(R.id.manage_list_finish);
            manage_list_money = (TextView) convertView.findViewById(R.id.manage_list_money);

            convertView.setTag(manage_list_date);
            convertView.setTag(manage_list_finish);
            convertView.setTag(manage_list_money);
        } else {
            // a recycled row has its own text views
            manage_list_date = (TextView) convertView.findViewById(R.id.manage_list_date);
            manage_list_finish = (TextView) convertView.findViewById(R.id.manage_list_finish);
            manage_list_money = (TextView) convertView.findViewById(R.id.manage_list_money);
        }

        if (caiwuinfo != null) {
            // Only the first ten characters of the creation value are shown. A value shorter than
            // ten characters makes substring throw StringIndexOutOfBoundsException.
            String creat = caiwuinfo.getCreat().substring(0, 10);

            manage_list_date.setText(creat);
        }

        manage_list_finish.setText(caiwuinfo.getTxt());
        // Appends 元 to the amount's string form; for example, a money value of 80 reads 80元.
        manage_list_money.setText(caiwuinfo.getMoney() + "元");

        return convertView;
    }
}
