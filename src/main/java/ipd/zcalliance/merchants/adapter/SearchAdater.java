/*
 * ListView adapter that shows only the name of each MarketInfo.Market in a list the caller owns;
 * getItem returns the Market itself.
 */
package ipd.zcalliance.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.entity.MarketInfo;

import java.util.List;

public class SearchAdater extends BaseAdapter {
    private Context context;
    private List<MarketInfo.Market> market;

    public SearchAdater(Context context, List<MarketInfo.Market> market) {
        this.context = context;
        this.market = market;
    }

    @Override
    public int getCount() {
        return market.size();
    }

    @Override
    public MarketInfo.Market getItem(int position) {
        return market.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; recycled rows are bound again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
        }
        // The TextView is looked up on every call, because no holder is stored in the tag.
        TextView tvName = (TextView) convertView.findViewById(R.id.tvSearch_Item_Name);
        tvName.setText(getItem(position).getName());
        return convertView;
    }
}
