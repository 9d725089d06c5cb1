/*
 * Drives a two-level expandable list of shop types: each group row shows a name, and its single
 * child is a grid of that group's subtypes. Group rows read the group map list, while the child
 * grid reads images at the same group index, so both lists must line up. The child list is only
 * returned by getChild. Tapping a subtype cell sets a result on the hosting SelectTypeActivity and
 * finishes it, while the grid's own item click starts ReleaseCommodityActivity instead.
 */
package ipd.zcalliance.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.main.ReleaseCommodityActivity;
import ipd.zcalliance.merchants.activity.main.SelectTypeActivity;
import ipd.zcalliance.merchants.objectpojo.ShopTypeForJson;
import ipd.zcalliance.merchants.view.MyGridView;

import java.util.List;
import java.util.Map;

//可折叠listview适配器
public class ContactsInfoAdapter extends BaseExpandableListAdapter {

    /**
     * Each map needs "group" and "groupImg" entries; getGroupView calls toString on both, so a
     * missing key throws.
     */
    private List<Map<String, Object>> group;
    private List<List<Map<String, Object>>> child;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Indexed by group position; each entry's sub list feeds the grid shown under that group.
     */
    private List<ShopTypeForJson> images;

    public ContactsInfoAdapter(Context context, List<Map<String, Object>> group, List<List<Map<String, Object>>> child, List<ShopTypeForJson> images) {
        this.context = context;
        this.group = group;
        this.child = child;
        this.layoutInflater = layoutInflater;
        this.layoutInflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid, whatever the child list holds.
        return 1;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //对可折叠出来的item进行设置
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view is inflated on each call rather than reusing convertView, so the grid and its
        // adapter are rebuilt whenever the child is shown.
        final ShopTypeForJson info = images.get(groupPosition);
        //对innerlist进行适配
        View view = layoutInflater.inflate(R.layout.gridview_layout, null);
        MyGridView innerGv = (MyGridView) view.findViewById(R.id.tflClassify);//内部gridview的控件id可能根据自己写的布局定，此处根据我的布局定的
        innerGv.setAdapter(new FoldGridItemAdpter(images.get(groupPosition).sub, context));//内部gridview绑定adapter
        android.view.ViewGroup.LayoutParams params = innerGv.getLayoutParams();
        // The height becomes the grid's current measured height plus 40 pixels, and all four
        // margins are set to 20 pixels. The cast requires the layout params to be
        // MarginLayoutParams.
        params.height = innerGv.getMeasuredHeight() + 40;//重新设置高度后刷新控件
        ((ViewGroup.MarginLayoutParams) params).setMargins(20, 20, 20, 20);
        innerGv.setLayoutParams(params);
        // A transparent selector hides the pressed highlight on grid cells.
        innerGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        innerGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A group without subtypes shows one blank cell, which has nothing to open.
                if (info.sub == null) {
                    return;
                }
                Intent intent = new Intent(context, ReleaseCommodityActivity.class);
                // This path puts the extras "id" and "name", whereas a click on the cell's text
                // puts "id" and "Text" and returns a result instead.
                intent.putExtra("id", info.sub.get(position).id);
                intent.putExtra("name", info.sub.get(position).name);
                context.startActivity(intent);
            }
        });
        view.setTag(innerGv);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are their positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    //对可折叠的listview列表的信息进行设置
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //获取groupView这一层的引用，并且 不从可折叠列表里的item中引用 即特此引用场景索引唯一

        View view = layoutInflater.inflate(R.layout.simple_classify_list_item_1, null);
        if (view != null) {
            TextView groupItemTv = (TextView) view.findViewById(R.id.tvSimple_List_item_v1);
            String groupItemName = group.get(groupPosition).get("group").toString();
            String groupImg = group.get(groupPosition).get("groupImg").toString();
            ImageView image = (ImageView) view.findViewById(R.id.ivSimple_List_item_v1);
            // Every group gets the same fixed icon resource.
            image.setImageResource(R.mipmap.zwt07);
            groupItemTv.setText(groupItemName);

            //给当前convertView设置tag，标识折叠列表里面的元素
            view.setTag(groupItemTv);
            view.setTag(image);

        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }


    // 内部的适配器
    private class FoldGridItemAdpter extends MyAdapter<ShopTypeForJson.sub> {

        private FoldHolder holder;
        private List<ShopTypeForJson.sub> list;

        public FoldGridItemAdpter(List<ShopTypeForJson.sub> entyys, Context context) {
            super(entyys, context);
            this.list = entyys;
        }

        @Override
        public int getCount() {
            // A null list still yields one cell, which getView leaves without text or a click
            // listener. A list of three subtypes gives three cells.
            return list != null ? list.size() : 1;
        }

        @Override
        public Object getItem(int childPosition) {
            // Returns the position itself, not the subtype at that position.
            return childPosition;
        }

        @Override
        public long getItemId(int childPosition) {
            return childPosition;
        }

        @Override
        public View getView(final int childPosition, View convertView, ViewGroup parent) {
            if (convertView == null) {

                // The holder is stored in the new view's tag so that a recycled view gets its
                // TextView back without another lookup.
                convertView = View.inflate(context, R.layout.simple_text, null);
                holder = new FoldHolder();

                holder.simple_text = (TextView) convertView.findViewById(R.id.tvSimple_Text);
                convertView.setTag(holder);
            } else {
                holder = (FoldHolder) convertView.getTag();
            }
            //给TextView设置事件
            if (list != null) {//list不为空时
                holder.simple_text.setText(list.get(childPosition).name);
                holder.simple_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReleaseCommodityActivity.class);
                        intent.putExtra("id", list.get(childPosition).id);
                        Log.i("test", "分类id...:" + list.get(childPosition).id);
                        intent.putExtra("Text", list.get(childPosition).name);
                        Log.i("test", "分类id...:" + list.get(childPosition).name);
                        ((SelectTypeActivity) context).setResult(500, intent);
                        ((SelectTypeActivity) context).finish();
                    }
                });
            }
            return convertView;
        }

        private class FoldHolder {

            TextView simple_text;
        }


    }
}
