/*
 * Supplies a Timestamp as the model through getModel.
 */
package com.syderix;

public interface ModelProvider {
    Timestamp getModel();
}
