package com.ixmebex.minimi;

// SKELETON
public class HttpDownloader {
}
