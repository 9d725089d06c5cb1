/*
 * Abstract BaseAdapter base that supplies getView, so subclasses still provide getCount, getItem
 * and getItemId.
 */
package ipd.zcalliance.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyAdapter<T> extends BaseAdapter{
    public MyAdapter(List<T> list, Context context){

    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup){
        return null;
    }
}
