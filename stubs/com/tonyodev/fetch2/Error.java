// Stand-in for the download queue library's error codes.
package com.tonyodev.fetch2;

/**
 * Why an enqueue, transfer or rename failed.
 */
public enum Error {
    UNKNOWN,
    REQUEST_NOT_SUCCESSFUL,
    CONNECTION_ERROR,
    WRITE_PERMISSION_DENIED,
    REQUEST_WITH_ID_ALREADY_EXIST,
    DOWNLOAD_NOT_FOUND,
    INVALID_STATUS,
    FILE_NOT_FOUND,
    FAILED_TO_RENAME_FILE
}
