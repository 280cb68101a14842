package com.evmemex.fifa18.model.listener;

/**
 * Indexed selection
 */

public interface IndexedSelectionListener<S> extends SelectionListener<S> {
    /**
     * Reports the index of the newly shown page.
     */
    void onPageChanged(int index);
}
