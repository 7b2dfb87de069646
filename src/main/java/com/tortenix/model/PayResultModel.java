/*
 * Serializable payment result with a code and a message kept as Strings, and a data object of
 * three strings.
 */
package com.tortenix.model;

import java.io.Serializable;

public class PayResultModel implements Serializable{

    public String code;
    public String message;
    public PayModel data;

    public class PayModel implements Serializable{
        public String no;
        public String title;
        public String desc;
    }
}
