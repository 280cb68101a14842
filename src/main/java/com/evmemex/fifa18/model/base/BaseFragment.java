package com.evmemex.fifa18.model.base;

import android.support.v4.app.Fragment;

/**
 * Adds no members; fragment classes extend this rather than Fragment directly.
 */
public abstract class BaseFragment extends Fragment {

}
