/*
 * Shows a fixed empty-result screen: it inflates its layout and sets the not-found picture on the
 * image button, with no listeners or data.
 */
package ipd.zcalliance.merchants.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ipd.zcalliance.merchants.R;

public class QueryNoResultFragment extends Fragment{
    private ImageButton img_btn_no;
   /**
    * An empty public constructor lets the system recreate the fragment.
    */
   public QueryNoResultFragment(){

   }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_no_result, container, false);
        img_btn_no = (ImageButton) view.findViewById(R.id.img_btn_no);
        img_btn_no.setImageResource(R.mipmap.no_found);
        return view;
    }

}
