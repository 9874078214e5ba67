/*
 * Rejects requests with status 399 as its parent does, and adds an authentication flag that starts
 * false.
 */
package com.cmcc.rd.aoi.process;

public class ClientMessageProcessor extends NotSupportMessageProcessor implements IClientMessageProcessor {

    /**是否登陆认证，默认未认证**/
    protected boolean isAuthed ;

    @Override
    public boolean isAuthed() {
        return isAuthed;
    }

    @Override
    public void setAuthed(boolean bool) {
        isAuthed = bool;
    }
}
