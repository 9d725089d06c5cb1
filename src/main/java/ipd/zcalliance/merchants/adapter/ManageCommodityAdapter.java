/*
 * Shows the merchant's goods as rows with a photo, name, price and weight unit, plus edit and
 * delete buttons. Edit opens ReleaseCommodityActivity in mode 2 with the goods id. Delete asks for
 * confirmation, then posts the id to the server's delgoods endpoint; on success it drops that
 * goods from the list and refreshes. setData replaces the list wholesale, and later deletes act on
 * whichever list is current.
 */
package ipd.zcalliance.merchants.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.main.ReleaseCommodityActivity;
import ipd.zcalliance.merchants.objectpojo.DelComResultForJson;
import ipd.zcalliance.merchants.objectpojo.ManageComList;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

public class ManageCommodityAdapter extends RecyclerView.Adapter<ManageCommodityAdapter.ManageCommodityViewHolder> {
    private Context context;
    private List<ManageComList.Goods> lists = new ArrayList<ManageComList.Goods>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public ManageCommodityAdapter(Context context, List<ManageComList.Goods> lists) {
        this.context = context;
        // The list is used as passed, so a successful delete also removes the item from the
        // caller's list object.
        this.lists = lists;
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, scaled exactly to the view, and decoded as
        // RGB_565 at two bytes per pixel.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<ManageComList.Goods> lsNews) {
        this.lists = lsNews;
        notifyDataSetChanged();
    }

    @Override
    public ManageCommodityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManageCommodityViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_manage_commodity, parent, false));
    }

    @Override
    public void onBindViewHolder(ManageCommodityViewHolder holder, final int position) {
        String path = lists.get(position).photo;
        // Only paths containing jpg, jpeg or png go to the image loader; anything else, such as an
        // empty path, shows the placeholder. A null photo throws here.
        if (path.contains("jpg") || path.contains("jpeg") || path.contains("png")) {
            imageLoader.displayImage(path, holder.imageView, options);
        } else {
            holder.imageView.setImageResource(R.mipmap.zwtu);
        }
        holder.com_name_list.setText(lists.get(position).name);
        int punits = lists.get(position).punit;
        // Units 0 to 3 map to jin, kilogram, gram and liang. Any other value leaves whatever text
        // the holder last showed.
        switch (punits) {
            case 0:
                holder.com_weight_unit.setText("/斤");
                break;
            case 1:
                holder.com_weight_unit.setText("/公斤");
                break;
            case 2:
                holder.com_weight_unit.setText("/克");
                break;
            case 3:
                holder.com_weight_unit.setText("/两");
                break;
        }
        holder.tvPrice.setText(lists.get(position).price + "元");
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("你确定要删除该商品吗 ? ");
                // The negative button carries the confirm text and runs the delete; the positive
                // button carries the cancel text and only closes the dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is fixed when the row is bound. If the list changes before the
                        // click, it may point to a different item.
                        delComFromNet(position);
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ReleaseCommodityActivity.class);
                // This intent passes mode 2 and goods_id, not the id and name extras used by the
                // category screens.
                in.putExtra("mode", 2);
                in.putExtra("goods_id", lists.get(position).id);
                Log.i("test","goods_id"+lists.get(position).id);
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class ManageCommodityViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView ivEdit, ivDelete;
        private TextView tvPrice, com_name_list, com_weight_unit;

        public ManageCommodityViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivSimple_list_item);
            ivEdit = (ImageView) itemView.findViewById(R.id.ivSimple_list_item_edit);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivSimple_list_delete);
            tvPrice = (TextView) itemView.findViewById(R.id.tvSimple_Price);
            com_name_list = (TextView) itemView.findViewById(R.id.com_name_list);
            com_weight_unit = (TextView) itemView.findViewById(R.id.com_weight_unit);
        }
    }

    /**
     * 删除网络中的一个商品
     */
    public void delComFromNet(final int position) {
        // The goods object is read while the position still matches the list. An out-of-range
        // position throws here, before any request is sent.
        final ManageComList.Goods goods = lists.get(position);
        String goods_id = goods.id;
        Log.i("test", "商品id" + lists.get(position).id);
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("goods_id", goods_id);
        String url = URLUtils.Url + "addgoods/delgoods";
        // send returns at once, so the list changes only later, when the callback runs.
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // A body that does not parse as DelComResultForJson makes fromJson throw. If the
                // error field is missing, it stays null, and the equals call below throws.
                DelComResultForJson json = gson.fromJson(responseInfo.result, DelComResultForJson.class);
                // An empty error string counts as success; any other text is logged and reported
                // as a failed delete.
                if (json.error.equals("")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    // On success the deleted goods itself is removed, wherever earlier deletes
                    // have moved it in the list.
                    lists.remove(goods);
                    //由于已经删除了一个商品，故应当重新刷新adapter
                    notifyDataSetChanged();
                } else {
                    Log.i("test", json.error);
                    Toast.makeText(context, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure only a toast is shown, and the list is left as it was.
                Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
