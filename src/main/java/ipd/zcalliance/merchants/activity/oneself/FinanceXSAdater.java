/*
 * Turns a list of CaiwuModle records into rows of the finance_manage_list_item layout for the 线上交易
 * ListView. Each row shows the record's date, its text, and its amount followed by "元". The list
 * is used as handed over by FinanceXSActivity after each load, and a row's position doubles as its
 * item id.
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

public class FinanceXSAdater extends BaseAdapter {
    private FinanceXSActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Shared by all rows. getView points them at the current row's views before writing, so they
     * only refer to the right row during a single getView call.
     */
    private TextView manage_list_date, manage_list_finish, manage_list_money;


    List<CaiwuModle> caiwuModles = new ArrayList<CaiwuModle>();

    public FinanceXSAdater(FinanceXSActivity activity, List<CaiwuModle> caiwuModles) {
        this.activity = activity;
        this.caiwuModles = caiwuModles;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return (caiwuModles.size());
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
            // Keeps the first ten characters of the creation value as the shown date. The value
            // must be at least ten characters long, otherwise substring throws
            // StringIndexOutOfBoundsException.
            String creat = caiwuinfo.getCreat().substring(0, 10);

            manage_list_date.setText(creat);
        }

        manage_list_finish.setText(caiwuinfo.getTxt());
        // The amount is shown in its string form with 元 appended; for example, a money value of
        // 25.5 reads 25.5元.
        manage_list_money.setText(caiwuinfo.getMoney() + "元");

        return convertView;
    }
}
