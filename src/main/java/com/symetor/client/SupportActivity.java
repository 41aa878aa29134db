package com.symetor.client;

/**
 * 客户支持页面，基于 WebViewActivity。
 * Customer support page powered by WebViewActivity.
 */
public final class SupportActivity extends WebViewActivity { }
