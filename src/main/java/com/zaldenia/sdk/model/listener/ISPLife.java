package com.zaldenia.sdk.model.listener;

/**
 * Life-cycle hook the game may hand to the SDK; the SDK only stores it.
 */
public interface ISPLife {
}
