/*
 * Serializable holder for one reply flag stored as an int, unlike FeedbackFromuserModel.
 */
package com.tortenix.model;

import java.io.Serializable;

public class FeedbackStatusModel implements Serializable{

    /**
     * isreply : 是否需要回复，0不需要，1需要
     */

    public int isreply;

}
