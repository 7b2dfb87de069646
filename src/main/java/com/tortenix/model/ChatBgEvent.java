/*
 * Immutable event carrying an int status; the no-argument constructor leaves it at 1.
 */
package com.tortenix.model;

public class ChatBgEvent {

    private int status = 1;

    public ChatBgEvent(){

    }

    public ChatBgEvent(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
