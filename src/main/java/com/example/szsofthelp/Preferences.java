package com.example.szsofthelp;

/**
 * 设置（各页面只声明了此类型的字段）
 */
public class Preferences {
}
