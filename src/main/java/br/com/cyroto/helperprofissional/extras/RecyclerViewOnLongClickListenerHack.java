/*
 * Callback for a long press on a RecyclerView item, given view and position.
 */
package br.com.cyroto.helperprofissional.extras;

import android.view.View;

public interface RecyclerViewOnLongClickListenerHack {

    void onLongPressClickListener(View view, int position);

}
