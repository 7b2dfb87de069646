/*
 * Holds the interface token string that ApiService.getToken gets from app-auth for a member id.
 */
package com.tortenix.model;

import java.io.Serializable;

public class Token implements Serializable {
    public String data;//接口token
}
