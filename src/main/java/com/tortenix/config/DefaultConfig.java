package com.tortenix.config;

/**
 * 全局配置
 */
public class DefaultConfig {
    /**
     * 服务器接口地址，以"/"结尾；由系统属性 tortenix.host 设置
     */
    public static String HOST = System.getProperty("tortenix.host", "http://localhost:8080/api/");
}
