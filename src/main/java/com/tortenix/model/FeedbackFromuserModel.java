/*
 * Serializable holder for one reply flag stored as a String.
 */
package com.tortenix.model;

import java.io.Serializable;

public class FeedbackFromuserModel implements Serializable{

    /**
     * isreply : 0非首次反馈，1首次反馈
     */

    public String isreply;

}
