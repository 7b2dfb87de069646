// Stand-in for Umeng push's registration callback (com.umeng.message), which no registry serves.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
