/*
 * A plain code-and-message pair, without the typed payload that BaseModel adds.
 */
package com.tortenix.model;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * 响应码
     */
    public int code;
    public String message;
}
