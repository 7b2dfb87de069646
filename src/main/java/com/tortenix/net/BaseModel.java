/*
 * Wraps every ApiService response, pairing code and message with a typed result. success is true
 * only for 200, while specialCode is false only for 401 and 500. For example, 404 gives success
 * false and specialCode true.
 */
package com.tortenix.net;

import java.io.Serializable;

public class BaseModel<T> implements Serializable {
  /**
     * 响应码
     * 200 正常返回
     */

    public int code;
    public String message;
    public T result;
    /**
     * 网络服务器端返回成功
     */
    public boolean success() {
        return code == 200;
    }
    /**
     * 响应码不是401或500时返回true
     */
    public boolean specialCode() {
        return !(code == 401 || code == 500);
    }

}
