/*
 * Wraps one string payload, the result type of questionPut, putVot, cancelVot and modifyinfo.
 */
package com.tortenix.model;

import java.io.Serializable;

public class StringDataModel implements Serializable{
    public String data;
}
