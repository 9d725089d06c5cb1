/*
 * Shows a list of messages with title, text and creation date, and opens MessageDetailActivity for
 * the tapped one. The list is taken by reference in the constructor and there is no method to
 * replace it, so the caller must change that same list and notify the adapter. A tap on a row's
 * layout passes the whole message object to the detail screen in the Intent extras.
 */
package ipd.zcalliance.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ipd.zcalliance.merchants.R;
import ipd.zcalliance.merchants.activity.oneself.MessageDetailActivity;
import ipd.zcalliance.merchants.interfaces.OnItemClickListener;
import ipd.zcalliance.merchants.objectpojo.MeaageListModle;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Set to the caller's list in the constructor; getItemCount reads its size directly.
     */
    private List<MeaageListModle> data = new ArrayList<>();

    public MessageAdapter(Context context, List<MeaageListModle> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for the XML layout parameters, and attachToRoot is false because
        // RecyclerView adds the row itself.
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.message_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {
        if (data.size() != 0) {
            holder.message_title_txt.setText(data.get(position).getTitle());
            holder.message_content_txt.setText(data.get(position).getMsg());
            // The creation value from getCreat goes into the date field as given, without any
            // formatting here.
            holder.message_date_txt.setText(data.get(position).getCreat());
            holder.classify_icon_right.setImageResource(R.mipmap.classify_icon_right);
            // The listener captures the position from binding time and reads data at that index
            // when tapped. If the list shrinks without a notify, a tap on a row past the end
            // throws.
            holder.message_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, MessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole message travels in the Intent under the key "Message".
                    bundle.putSerializable("Message", data.get(position));
                    in.putExtras(bundle);
                    context.startActivity(in);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds each row's views once, when the row is inflated, so binding only sets text, the icon
     * and the click listener.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        private TextView message_title_txt;
        private TextView message_content_txt;
        private TextView message_date_txt;
        private TextView message_time_txt;
        private RelativeLayout message_look_detail;
        private LinearLayout message_layout;
        private ImageView classify_icon_right;


        public MessageHolder(View itemView) {
            super(itemView);
            message_title_txt = (TextView) itemView.findViewById(R.id.message_title_txt);
            message_content_txt = (TextView) itemView.findViewById(R.id.message_content_txt);
            message_date_txt = (TextView) itemView.findViewById(R.id.message_date_txt);
            message_time_txt = (TextView) itemView.findViewById(R.id.message_time_txt);
            message_look_detail = (RelativeLayout) itemView.findViewById(R.id.message_look_detail);
            message_layout = (LinearLayout) itemView.findViewById(R.id.message_layout);
            classify_icon_right = (ImageView) itemView.findViewById(R.id.classify_icon_right);
        }
    }
}
