package com.zaldenia.sdk.model.listener;

/**
 * Result of the role report.
 */
public interface IRoleInfo {
    void roleInfoSuccessResult();

    /**
     * Implementers must match the lower-case "info" in this name.
     */
    void roleinfoFailResult();
}
