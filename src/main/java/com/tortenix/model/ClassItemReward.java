/*
 * Serializable holder for one int reward status, with a readable toString.
 */
package com.tortenix.model;

import java.io.Serializable;

public class ClassItemReward implements Serializable{

    public int class_rewardstatus;

    /**
     * For status 1 this returns ClassItemReward[class_rewardstatus=1].
     */
    @Override
    public String toString(){
        return "ClassItemReward[" + "class_rewardstatus=" + class_rewardstatus + "]";
    }
}
