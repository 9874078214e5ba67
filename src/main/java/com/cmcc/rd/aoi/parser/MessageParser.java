/*
 * Keeps the given string in a package-visible field; getMessage returns null without reading it.
 */
package com.cmcc.rd.aoi.parser;

import com.cmcc.rd.aoi.protocol.IAoiMessage;

public class MessageParser extends AbstractMessageParser {

    String str;

    public MessageParser(String str) {
        super();
        this.str = str;
    }
    @Override
    public IAoiMessage getMessage() {
        return null;
    }
}
