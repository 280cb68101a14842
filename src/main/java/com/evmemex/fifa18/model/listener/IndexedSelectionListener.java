package com.evmemex.fifa18.model.listener;

/**
 * Selection listener that also hears of loads that failed
 */

public interface IndexedSelectionListener<S> extends SelectionListener<S> {
    /**
     * Reports a load that gave no data, by its failure code.
     */
    void onFailure(int code);
}
