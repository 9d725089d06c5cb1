/*
 * Shows a list of category rows from parallel arrays, each row with an icon, a title and a hidden
 * tag cloud of its subitems that a tap on the row opens or closes. The arrays share one index: row
 * i uses group[i], image[i] and the tag list buddy[i]. The row count comes from group alone, so
 * image and buddy need at least as many entries. A tapped tag's text is passed to the hosting
 * activity's onTag method.
 */
package ipd.zcalliance.merchants.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.main.ClassifyActivity;
import ipd.zcalliance.merchants.view.flowlayout.FlowLayout;
import ipd.zcalliance.merchants.view.flowlayout.TagAdapter;
import ipd.zcalliance.merchants.view.flowlayout.TagFlowLayout;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {
    private String[] group;
    private String[][] buddy;
    private int[] image;
    private Context mContext;
    private LayoutInflater inflater;
    private TagAdapter<String> adapter;
    /**
     * The arrays are kept as given, not copied. The context must be a ClassifyActivity, since tag
     * clicks cast it to one.
     */
    public ClassifyAdapter(Context context, int[] imgs, String[] g_item,String[][] c_item) {
        mContext=context;
        group = g_item;
        buddy = c_item;
        image=imgs;
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(inflater.inflate(R.layout.simple_classify_list_item_1,parent,false));
    }

    @Override
    public void onBindViewHolder(final ClassifyViewHolder holder, final int position) {
        holder.textView.setText(group[position]);
        holder.imageView.setImageResource(image[position]);
        // Each bind starts collapsed, so a recycled holder never carries another row's open state
        // into a new row.
        holder.flowLayout.setVisibility(View.GONE);
        // A row's click toggles from that row's own state: a hidden tag list opens, a shown one
        // closes.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (holder.flowLayout.getVisibility() != View.VISIBLE){
                        holder.flowLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.flowLayout.setVisibility(View.GONE);
                    }

            }
        });
        // A fresh tag adapter is built on every bind and stored in the shared field, so that field
        // only ever holds the adapter of the most recently bound row.
        adapter = new TagAdapter<String>(buddy[position])
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) inflater.inflate(R.layout.simple_text,parent, false);
                tv.setText(s);
                return tv;
            }
        };
        holder.flowLayout.setAdapter(adapter);
        holder.flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position1, FlowLayout parent) {
                Log.d("Y=TAG", buddy[position][position1]);
                ((ClassifyActivity)mContext).onTag(buddy[position][position1]);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return group.length;
    }

    /**
     * Looks up one row's views once, when the holder is created, so each bind only sets values.
     */
    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView,ivRight;
        private TagFlowLayout flowLayout;
        private RelativeLayout layout;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvSimple_List_item_v1);
            imageView = (ImageView) itemView.findViewById(R.id.ivSimple_List_item_v1);
            ivRight=(ImageView)itemView.findViewById(R.id.ivSimple_List_item_right);
            flowLayout=(TagFlowLayout)itemView.findViewById(R.id.tflClassify);
            layout=(RelativeLayout)itemView.findViewById(R.id.rlSimple_layout);
        }
    }
}
