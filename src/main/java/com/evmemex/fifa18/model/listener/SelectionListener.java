package com.evmemex.fifa18.model.listener;

/**
 * Selection listener. Generic version
 */

public interface SelectionListener<S> {
    /**
     * Receives whatever the caller selected, typed as S.
     */
    void onSelected(S selection);
}
