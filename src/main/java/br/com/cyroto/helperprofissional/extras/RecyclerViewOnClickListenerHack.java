/*
 * Callback for a tap on a RecyclerView item, given its view and position.
 */
package br.com.cyroto.helperprofissional.extras;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {

    void onClickListener(View view, int position);

}
