/*
 * Callback contract that receives the clicked view and its position index.
 */
package ipd.zcalliance.merchants.interfaces;

import android.view.View;

public interface OnItemClickListener {
    public void OnItemClick(View view, int position);
}
