/*
 * Lists a merchant's goods in a RecyclerView, each row showing photo, name, price and weight unit
 * with an edit and a delete button. The goods list is held by reference from the constructor or
 * setData, so the caller and this adapter share one list. A confirmed delete posts the goods id to
 * the server and, when the reply carries no error, removes that item from the shared list and
 * redraws every row. Editing hands off to MangageComitActivity in mode 2 with the goods id, and
 * photos load through the ImageLoader singleton with one shared set of display options.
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
import ipd.zcalliance.merchants.activity.main.MangageComitActivity;
import ipd.zcalliance.merchants.objectpojo.DelComResultForJson;
import ipd.zcalliance.merchants.objectpojo.ManageComList;
import ipd.zcalliance.merchants.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理 adapter
 */
public class ManageCrowdAdater extends RecyclerView.Adapter<ManageCrowdAdater.ManageCommodityViewHolder> {
    /**
     * Used to inflate rows, build the delete dialog, show toasts and start the edit screen.
     */
    private Context context;
    /**
     * Assigned, not copied, by the constructor and setData, so items removed after a delete also
     * disappear from the caller's list.
     */
    private List<ManageComList.Goods> lists = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Swaps in a new list and rebinds every visible row, since notifyDataSetChanged carries no
     * information about which items changed.
     */
    public void setData(List<ManageComList.Goods> lsNews) {
        this.lists = lsNews;
        this.notifyDataSetChanged();
    }

    public ManageCrowdAdater(Context context, List<ManageComList.Goods> lists) {
        this.context = context;
        this.lists = lists;
        imageLoader = ImageLoader.getInstance();
        // Options shared by all rows: images are cached in memory and on disc, rotated by EXIF
        // data, scaled exactly to the view, and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public ManageCommodityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout parameters from XML apply, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_manage_commodity,
                viewGroup, false);
        return new ManageCommodityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ManageCommodityViewHolder holder, final int position) {
        // A row shows the photo only when its path names a jpg, jpeg or png file, otherwise (or
        // with no photo) a placeholder image is set.
        String path = lists.get(position).photo;
        // 判断图片路径是否可用
        if (path != null && (path.contains("jpg") || path.contains("jpeg") || path.contains("png"))) {
            imageLoader.displayImage(path, holder.imageView, options);
        } else {
            // 图片路径不可用，使用占位图
            holder.imageView.setImageResource(R.mipmap.zwtu);
        }
        holder.com_name_list.setText(lists.get(position).name);
        // Maps the unit code to its label: 0 is 斤, 1 公斤, 2 克, 3 两. For any other code no branch
        // runs, so a recycled row keeps the label of the item it showed before.
        int punits = lists.get(position).punit;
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
        // The price is shown with 元 appended, so a price of 12.5 appears as "12.5元".
        holder.tvPrice.setText(lists.get(position).price + "元");
        // The delete button asks for confirmation first: 确定 runs delComFromNet for this row's
        // position and 取消 only closes the dialog. The position is fixed when the row is bound;
        // because a successful delete calls notifyDataSetChanged, every row is rebound and the
        // positions stay in step with the list.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除商品
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("你确定要删除该商品吗 ? ");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
        // Editing starts MangageComitActivity with mode 2 and the item's goods_id read at click
        // time.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改商品
                Intent in = new Intent(context, MangageComitActivity.class);
                in.putExtra("mode", 2);
                in.putExtra("goods_id", lists.get(position).id);
                Log.i("test", "goods_id" + lists.get(position).id);
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Reads the item before sending the request, so the callback removes that exact object and
     * never uses the position again. The goods id is posted as the form field goods_id to
     * URLUtils.Url followed by "addpchips/delgoods".
     */
    public void delComFromNet(final int position) {
        final ManageComList.Goods goods = lists.get(position);
        String goods_id = goods.id;
        Log.i("test", "商品id" + lists.get(position).id);
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("goods_id", goods_id);
        String url = URLUtils.Url+"addpchips/delgoods";
        http.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is parsed into DelComResultForJson, and only its error field decides
                // the outcome: when the field is empty the item is removed, otherwise the error is
                // logged and a retry toast is shown.
                Gson gson = new Gson();
                DelComResultForJson json = gson.fromJson(responseInfo.result, DelComResultForJson.class);
                if (json.error.equals("")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    // The removal uses the item the request was sent for, so a list changed before
                    // the reply arrives still loses the right one.
                    lists.remove(goods);
                    notifyDataSetChanged();
                } else {
                    Log.i("test", json.error);
                    Toast.makeText(context, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up each row's views once, when the row is inflated, so onBindViewHolder only sets
     * content.
     */
    class ManageCommodityViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrice;
        private ImageView imageView;
         private ImageView ivEdit;
        private ImageView ivDelete;
        private TextView com_name_list;
        private TextView com_weight_unit;

        public ManageCommodityViewHolder(View itemView) {
            super(itemView);
                imageView = ((ImageView) itemView.findViewById(R.id.ivSimple_list_item));
                ivEdit = ((ImageView) itemView.findViewById(R.id.ivSimple_list_item_edit));
            ivDelete = ((ImageView) itemView.findViewById(R.id.ivSimple_list_delete));
            tvPrice = (TextView) itemView.findViewById(R.id.tvSimple_Price);
            com_name_list = (TextView) itemView.findViewById(R.id.com_name_list);
            com_weight_unit = (TextView) itemView.findViewById(R.id.com_weight_unit);
        }
    }
}
