package com.syderix;

public interface ModelProvider {
    /**
     * Supplies the model object for its holder.
     */
    Result2 getModel();
}
