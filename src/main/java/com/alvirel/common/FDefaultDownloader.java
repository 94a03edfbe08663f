package com.alvirel.common;

/** 图片加载库的下载器配置项;图片由BitmapUtils交给Glide下载,这里不另外下载 */
public class FDefaultDownloader {
}
