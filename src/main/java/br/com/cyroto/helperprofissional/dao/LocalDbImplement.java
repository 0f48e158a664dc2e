/*
 * Concrete subclass of AbstractLocalDb that only passes the context on.
 */
package br.com.cyroto.helperprofissional.dao;

import android.content.Context;

public class LocalDbImplement<E> extends AbstractLocalDb<E> {

    public LocalDbImplement(Context context) {
        super(context);
    }
}
