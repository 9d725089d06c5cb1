/*
 * ListView adapter for the products of one order: each row shows the product image, the name, the
 * price with a unit suffix, and the quantity. Rows are recycled through a ViewHolder kept in the
 * view tag, and images come from the shared ImageLoader that MyApp sets up.
 */
package ipd.zcalliance.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.objectpojo.MyorderprodModle;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private List<MyorderprodModle> prod;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderDetailAdapter(List<MyorderprodModle> prod, Context context) {
        // Keeps the caller's list reference; after changing that list, the caller must call
        // notifyDataSetChanged.
        this.prod = prod;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
        // 4, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return prod.size();
    }

    @Override
    public MyorderprodModle getItem(int position) {
        return prod.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its views are looked up once; recycled rows reuse the stored
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_list_item, parent, false);
            vh = new ViewHolder();
            vh.imageView = (ImageView) convertView.findViewById(R.id.ivOrderDetail_Item);
            vh.tvName = (TextView) convertView.findViewById(R.id.tvOrderDetail_Item_Name);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tvOrderDetail_Item_Price);
            vh.tvNum = (TextView) convertView.findViewById(R.id.tvOrderDetail_Item_Num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MyorderprodModle item = getItem(position);
        // Every view is set on each call, so no text from a recycled row's previous item remains.
        imageLoader.displayImage(item.getImg(), vh.imageView, options);
        vh.tvName.setText(item.getName());
        // The price string is shown as received plus the 元 suffix, with no number formatting.
        vh.tvPrice.setText(item.getPrice() + "元");
        vh.tvNum.setText("购物数量：" + item.getNum());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvPrice;
        TextView tvNum;
    }
}
