/*
 * Plays the R.anim.shake animation on an EditText to flag bad input. verifyField shakes and
 * rejects empty fields, while onErrorShake shakes unconditionally.
 */
package br.com.cyroto.helperprofissional.extras;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import br.com.cyroto.helperprofissional.R;

public class Shake {
    Context context;

    public Shake(Context context) {
        this.context = context;
    }

    /**
     * Returns false and shakes only when the text length is zero; whitespace-only text counts as
     * filled.
     */
    public boolean verifyField(EditText editText){

        if (editText.getText().length()==0) {
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
            editText.startAnimation(shake);
            return false;
        }

        return true;
    }

    public void onErrorShake(EditText editText){
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        editText.startAnimation(shake);
    }

}
