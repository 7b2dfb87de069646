/*
 * Serializable flat record linking a sender, a recipient, a group and a class with a money value,
 * a type and a teacher.
 */
package com.tortenix.model;

import java.io.Serializable;

public class CoveredLiveModel implements Serializable{
    public String fromuser;
    public String groupid;
    public String toname;
    public int classid;
    public String money;
    public String type;
    public int touser;
    public MyClassModel.TeacherInfo teacherInfo;
    public String classname;
}
