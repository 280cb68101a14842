package com.evmemex.fifa18.model.base;

import android.support.v4.app.i;

/**
 * Adds no members; fragment classes extend this rather than i directly.
 */
public abstract class BaseFragment extends i {

}
