package com.ixmebex.minimi;

/**
 * The type of Umn_device_detail's httpdn field; the download itself is its FmwrDownload task.
 */
public class HttpDownloader {
}
