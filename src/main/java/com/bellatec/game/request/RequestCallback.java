package com.bellatec.game.request;

/**
 * Interface to handle async request callbacks
 *
 */
public interface RequestCallback {

    /**
     * Success callback
     */
    public void onSuccess(RequestBatch requestBatch);

    /**
     * Error callback
     */
    public void onError(RequestBatch requestBatch, String errorMessage);

}
