package com.lornenor.hairbeauty.http;

/**
 * 请求参数：文字字段用 put(String,String)，文件用 put(String,File)，有文件时以 multipart 上传。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
