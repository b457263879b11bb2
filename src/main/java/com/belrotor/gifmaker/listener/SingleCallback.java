package com.belrotor.gifmaker.listener;

/**
 * One callback with three values, e.g. a long-click flag, the item and its position.
 */
public interface SingleCallback<T, V, P> {

    /**
     * Which value goes in which place is set by the code that fires it.
     */
    void onSingleCallback(T t, V v, P p);
}
