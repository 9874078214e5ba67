/*
 * Decodes binary frames received from the push server into message objects, and decodes the JSON
 * property string of a notification. Each frame parser reads a shared 12-byte header: bytes 0–2
 * hold a version that the notify and bye parsers check against 1,0,0, bytes 4–7 hold a sequence
 * number and bytes 8–11 hold a payload length. Register and notify payloads are decrypted with
 * CipherUtils and KeyProvider's key when AoeConfig enables encryption. They are then decoded as
 * UTF-8 text, and the parsers search its CRLF-separated lines for keys. Notify and bye problems
 * are reported as result codes 401, 403, 407 or 408 on the returned object, while
 * parseNotiMsgProperty returns null for malformed JSON.
 */
package com.cmcc.aoe.message.parser;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ByteUtils;
import com.cmcc.aoe.data.CipherUtils;
import com.cmcc.aoe.data.KeyProvider;
import com.cmcc.aoe.log.Logger;

/**
 * Holds only static parsers, and each call builds and returns a new message object.
 */
public final class MessageParser {
    /**
     * Builds a RegisterResponse of type 2 and fills in the sequence, the response code and the
     * TOKEN, VERURL and HB values, each only when the frame is long enough for it. A short or
     * undecryptable frame returns with those fields left unset instead of failing.
     */
    public static ActivationEvent parseRegRspMessage(byte[] aMsgContent) throws UnsupportedEncodingException {
        Logger.info("AOEMSGPARSE", "parserRegRspMessage start:aMsgContent=" + ByteUtils.toDisplayString(aMsgContent));
        int messageLength = aMsgContent.length;
        RegisterResponse msg = new RegisterResponse();
        msg.mType = 2;//REGISTER RESPONSE
        // The sequence at bytes 4–7 is read only when the frame has more than 8 bytes.
        if (messageLength > 8) {
            byte[] mSEQ = new byte[4];
            for (int j = 0; j < 4; j++) {
                mSEQ[j] = aMsgContent[j + 4];
            }
            msg.mMSEQ = ByteUtils.toInt(mSEQ);
            Logger.debug("AOEMSGPARSE", "msg.mMSEQ = " + String.valueOf(msg.mMSEQ));
        }
        if (messageLength > 12) {
            byte[] dataLength = new byte[4];
            for (int j = 0; j < 4; j++) {
                dataLength[j] = aMsgContent[j + 8];
            }
            int length = ByteUtils.toInt(dataLength);
            Logger.debug("AOEMSGPARSE", "length = " + String.valueOf(length));

            // The 3-byte ASCII response code at bytes 12–14 is read only when the declared length
            // covers a 32-byte response header and the frame actually holds those bytes. A
            // non-numeric code is logged, and mRspCode keeps its prior value.
            if (length >= 32 && messageLength >= 15) {
                byte[] code = new byte[3];
                for (int j = 0; j < 3; j++) {
                    code[j] = aMsgContent[j + 12];
                }
                try {
                    msg.mRspCode = Integer.valueOf(new String(code, "UTF-8"));
                } catch (NumberFormatException ex) {
                    Logger.error("AOEMSGPARSE", "msg.mRspCode is not correct, e:" + ex);
                }
            }
            Logger.debug("AOEMSGPARSE", "msg.mRspCode = " + msg.mRspCode);
            // For example, a declared length of 40 leaves 8 body bytes, which are accepted only if
            // the frame has at least 52 bytes and are copied from bytes 44–51. A declared length
            // of 32 or less leaves no body and skips all field parsing.
            length = length - 32;
            if (length > 0 && length <= messageLength - 44) {
                byte[] messageBody = new byte[length];

                // the body starts after the 12-byte header and the 32-byte response header
                for (int k = 0; k < length; k++) {
                    messageBody[k] = aMsgContent[k + 44];
                }

                byte[] content = null;
                // A decryption exception leaves content null, so the frame returns with only the
                // sequence and code set.
                if (AoeConfig.isEncryptEnabled()) {
                    try {
                        content = CipherUtils.decrypt(messageBody, KeyProvider.getKey());
                    } catch (Exception ex) {
                        Logger.debug("AOEMSGCONSTRUCT", "postMsgContent: Exception");
                    }
                } else {
                    content = messageBody;
                }
                if (content != null) {
                    // Keys are found by plain substring search, so the first occurrence of each
                    // key anywhere in the text is used.
                    String decryptData = new String(content, "UTF-8");
                    Logger.debug("AOEMSGPARSE", "decryptData msgData= " + decryptData);
                    int indexStart = -1;
                    int indexEnd = -1;
                    // The value starts 7 characters in, past the 5-letter key and two separator
                    // characters, and runs to the next CRLF or the end of the text. For example, a
                    // key at 0 with a CRLF at 10 gives characters 7–9. The guard leaves mToken
                    // unset when the line is shorter than that.
                    indexStart = decryptData.indexOf("TOKEN");
                    if (indexStart != -1) {
                        indexEnd = decryptData.indexOf("\r\n", indexStart);
                        if (indexEnd == -1)
                            indexEnd = decryptData.length();

                        if (indexStart + 7 <= indexEnd)
                            msg.mToken = decryptData.substring(indexStart + 7, indexEnd);
                        Logger.debug("AOEMSGPARSE", "msg.mToken = " + msg.mToken);
                    }

                    // The VERURL value skips 8 characters: the 6-letter key plus two separators.
                    // When no CRLF follows, the end is length-1, so the final character of the
                    // text is excluded.
                    indexStart = decryptData.indexOf("VERURL");
                    if (indexStart != -1) {
                        indexEnd = decryptData.indexOf("\r\n", indexStart);
                        if (indexEnd == -1)
                            indexEnd = decryptData.length() - 1;
                        msg.mVerUrl = decryptData.substring(indexStart + 8, indexEnd);
                        Logger.debug("AOEMSGPARSE", "msg.mVerUrl = " + msg.mVerUrl);
                    }

                    // Searching for a CRLF before HB matches the key only at the start of a line,
                    // so the letters HB inside a token or URL line are not taken. The start is
                    // moved past the CRLF, and text that itself begins with HB is also accepted.
                    indexStart = decryptData.indexOf("\r\nHB");
                    if (indexStart != -1)
                        indexStart += 2;
                    else if (decryptData.startsWith("HB"))
                        indexStart = 0;
                    if (indexStart != -1) {
                        indexEnd = decryptData.indexOf("\r\n", indexStart);
                        if (indexEnd == -1)
                            indexEnd = decryptData.length() - 1;
                        // Skips the 2-letter key plus two separator characters.
                        msg.mHB = decryptData.substring(indexStart + 4, indexEnd);
                        Logger.debug("AOEMSGPARSE", "msg.mHB = " + msg.mHB);
                    }
                }
            }
        }
        Logger.info("AOEMSGPARSE", "parserRegRspMessage end");
        return msg;
    }

    /**
     * Decodes notification display properties from a JSON string: Base64 UTF-8 Text and the
     * booleans isRing and isVibrate. Data type 3 adds a Base64 URL and type 4 adds Base64 content,
     * while any other type reads only the common three.
     */
    public static NotiProperty parseNotiMsgProperty(int aDataType, String aMessage) throws UnsupportedEncodingException {
        Logger.info("AOEMSGPARSE", "parseNotiMsgProperty start");

        NotiProperty np = new NotiProperty();
        try {
            JSONObject jsonObject = new JSONObject(aMessage);
            // Android's Base64.decode throws IllegalArgumentException on bad input, and that
            // exception is not caught here, so it reaches the caller.
            byte[] text = Base64.decode(jsonObject.getString("Text"), Base64.DEFAULT);
            np.mText = new String(text, "UTF-8");
            Logger.debug("AOEMSGPARSE", "property.mText = " + np.mText);

            boolean isRing = jsonObject.getBoolean("isRing");
            np.mIsRing = isRing;
            Logger.debug("AOEMSGPARSE", "property.mIsRing = " + np.mIsRing);


            boolean isVibrate = jsonObject.getBoolean("isVibrate");
            np.mIsVibrate = isVibrate;
            Logger.debug("AOEMSGPARSE", "property.mIsVibrate = " + np.mIsVibrate);

            if (aDataType == 3) {
                byte[] url = Base64.decode(jsonObject.getString("URL"), Base64.DEFAULT);
                np.mUrl = new String(url, "UTF-8");
                Logger.debug("AOEMSGPARSE", "property.mUrl = " + np.mUrl);
            }
            if (aDataType == 4) {
                byte[] content = Base64.decode(jsonObject.getString("content"), Base64.DEFAULT);
                np.mContent = new String(content, "UTF-8");
                Logger.debug("AOEMSGPARSE", "property.mContent = " + np.mContent);
            }
        } catch (JSONException ex) {
            // A missing key, a wrong value type or malformed JSON discards the partly filled
            // object, so callers must check for a null result.
            np = null;
            ex.printStackTrace();
            Logger.error("AOEMSGPARSE", "Parse noti msg property error, e: " + ex);
        }
        Logger.info("AOEMSGPARSE", "parseNotiMsgProperty end");
        return np;
    }

    /**
     * Parses a notify frame into a NotifyMessage of type 5 and sets mResultCode. The code is 401
     * for a frame under 13 bytes or an undecryptable payload, 403 for a wrong version, 407 for a
     * bad length, 408 for a deliver type of 0 and 200 on success.
     */
    public static NotifyMessage parseNotifyMessage(byte[] aMsgContent) throws UnsupportedEncodingException {
        Logger.info("AOEMSGPARSE", "parserNotifyMessage start:aMsgContent=" + ByteUtils.toDisplayString(aMsgContent));
        NotifyMessage msg = new NotifyMessage();
        msg.mType = 5;//NOTIFY
        int byteLen = aMsgContent.length;
        // Thirteen bytes is the 12-byte header plus at least one payload byte.
        if (byteLen < 13) {
            msg.mResultCode = 401;
            Logger.error("AOEMSGPARSE", "parserNotifyMessage error: STRUCTURE INVALIDE");
        } else if (aMsgContent[0] != 0x01 || aMsgContent[1] != 0x00 || aMsgContent[2] != 0x00) {
            msg.mResultCode = 403;
            Logger.error("AOEMSGPARSE", "parserNotifyMessage error: VERSION WRONG");
        } else {
            byte[] mSEQ = new byte[4];
            for (int j = 0; j < 4; j++) {
                mSEQ[j] = aMsgContent[j + 4];
            }
            msg.mMSEQ = ByteUtils.toInt(mSEQ);
            Logger.debug("AOEMSGPARSE", "msg.mMSEQ=" + String.valueOf(msg.mMSEQ));

            byte[] contentLen = new byte[4];
            for (int j = 0; j < 4; j++) {
                contentLen[j] = aMsgContent[j + 8];
            }
            int encryptedDataLen = ByteUtils.toInt(contentLen);
            Logger.debug("AOEMSGPARSE", "parserNotifyMessage totalLen: " + byteLen);
            Logger.debug("AOEMSGPARSE", "parserNotifyMessage encryptedDataLen: " + encryptedDataLen);
            // The declared payload must fit in the bytes after the 12-byte header. For example, a
            // 60-byte frame allows up to 48, so a declared 49 or any negative value yields 407
            // before anything is copied.
            if (encryptedDataLen < 0 || byteLen - 12 < encryptedDataLen) {
                msg.mResultCode = 407;
                Logger.error("AOEMSGPARSE", "parserNotifyMessage error: CONTENT LENGTH OVERFLOW");
                return msg;
            }
            //decrypt
            byte[] msgContent = new byte[encryptedDataLen];
            for (int k = 0; k < encryptedDataLen; k++) {
                msgContent[k] = aMsgContent[k + 12];
            }
            byte[] content = null;
            if (AoeConfig.isEncryptEnabled()) {
                try {
                    content = CipherUtils.decrypt(msgContent, KeyProvider.getKey());
                } catch (Exception ex) {
                    Logger.debug("AOEMSGCONSTRUCT", "NotifyMsgContent: Exception");
                }
            } else {
                content = msgContent;
            }
            // Also reached when decryption throws, because the exception leaves content null.
            if (content == null) {
                msg.mResultCode = 401;
                Logger.error("AOEMSGPARSE", "parserNotifyMessage error: STRUCTURE INVALIDE");
                return msg;
            }
            String sipMsgContent = new String(content, "UTF-8");
            Logger.debug("AOEMSGPARSE", "msgData =" + sipMsgContent);
            // The first blank line splits the header lines from the body. The header slice keeps
            // the first '\r' of the separator, so the last header line has no CRLF and its end
            // falls back to length-1, which trims exactly that '\r'. With no blank line, the whole
            // text is treated as header and that fallback drops its last character.
            int index = sipMsgContent.indexOf("\r\n\r\n");
            String sipMsgHaader = null;
            if (index < 0)
                sipMsgHaader = sipMsgContent;
            else
                sipMsgHaader = sipMsgContent.substring(0, index + 1);
            int indexStart = -1;
            int indexEnd = -1;
            indexStart = sipMsgHaader.indexOf("SRC");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                // temp spans only this line, so the APPID= test ignores later lines. With APPID=
                // the value skips 11 characters (the 3-letter key, two separators and the
                // 6-character APPID=), and without it the value skips 5.
                String temp = sipMsgHaader.substring(indexStart, indexEnd);
                if (temp.indexOf("APPID=") != -1) {
                    Logger.debug("AOEMSGPARSE", "msgData contain appid=");
                    msg.mSRC = sipMsgHaader.substring(indexStart + 3 + 2 + 6, indexEnd);
                } else {
                    msg.mSRC = sipMsgHaader.substring(indexStart + 3 + 2, indexEnd);
                }
                Logger.debug("AOEMSGPARSE", "msg.mSRC=" + msg.mSRC);
            }

            // The search is case-sensitive, so the SRC search above does not match SrcSP. With
            // SPID= the value skips 12 characters, and without it the value skips 7.
            indexStart = sipMsgHaader.indexOf("SrcSP");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                String temp = sipMsgHaader.substring(indexStart, indexEnd);
                if (temp.indexOf("SPID=") != -1) {
                    Logger.debug("AOEMSGPARSE", "msgData contain SPID=");
                    msg.mSrcSP = sipMsgHaader.substring(indexStart + 5 + 2 + 5, indexEnd);
                } else {
                    msg.mSrcSP = sipMsgHaader.substring(indexStart + 5 + 2, indexEnd);
                }
                Logger.debug("AOEMSGPARSE", "msg.mSrcSP=" + msg.mSrcSP);
            }

            indexStart = sipMsgHaader.indexOf("SPName");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                String temp = sipMsgHaader.substring(indexStart, indexEnd);
                // temp begins with the key itself, so this test holds when the key is directly
                // followed by '=' as well as when SPName= appears later on the line. In that case
                // the value skips 15 characters instead of 8.
                if (temp.indexOf("SPName=") != -1) {
                    Logger.debug("AOEMSGPARSE", "msgData contain SPName=");
                    msg.mSPName = sipMsgHaader.substring(indexStart + 6 + 2 + 7, indexEnd);
                } else {
                    msg.mSPName = sipMsgHaader.substring(indexStart + 6 + 2, indexEnd);
                }
                Logger.debug("AOEMSGPARSE", "msg.mSPName=" + msg.mSPName);
            }

            // The remaining keys follow the same pattern of skipping the key plus two separator
            // characters: 10 for DstAPPID, 7 for MSGID, 8 for TaskId and 18 for Content-Encoding.
            indexStart = sipMsgHaader.indexOf("DstAPPID");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                msg.mDstAPPID = sipMsgHaader.substring(indexStart + 8 + 2, indexEnd);
                Logger.debug("AOEMSGPARSE", "msg.mDstAPPID=" + msg.mDstAPPID);
            }

            indexStart = sipMsgHaader.indexOf("MSGID");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                msg.mMsgId = sipMsgHaader.substring(indexStart + 5 + 2, indexEnd);
                Logger.debug("AOEMSGPARSE", "msg.mMsgId=" + msg.mMsgId);
            }

            indexStart = sipMsgHaader.indexOf("TaskId");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                msg.mTaskId = sipMsgHaader.substring(indexStart + 6 + 2, indexEnd);
                Logger.debug("AOEMSGPARSE", "msg.mTaskId=" + msg.mTaskId);
            }

            indexStart = sipMsgHaader.indexOf("Content-Encoding");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                msg.mContentEncoding = sipMsgHaader.substring(indexStart + 16 + 2, indexEnd);
                Logger.debug("AOEMSGPARSE", "msg.mContentEncoding=" + msg.mContentEncoding);
            }

            indexStart = sipMsgHaader.indexOf("Deliver-Type");
            if (indexStart != -1) {
                indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                if (indexEnd == -1)
                    indexEnd = sipMsgHaader.length() - 1;
                // Skips 14 characters: the 12-letter key plus two. Surrounding spaces or any other
                // non-digit text make Integer.valueOf fail, which maps to 0.
                String temp = sipMsgHaader.substring(indexStart + 12 + 2, indexEnd);
                try {
                    msg.mDeliverType = Integer.valueOf(temp);
                } catch (NumberFormatException ex) {
                    msg.mDeliverType = 0;
                    Logger.error("AOEMSGPARSE", "msg.mDeliverType is not correct, e:" + ex);
                }

                Logger.debug("AOEMSGPARSE", "msg.mDeliverType=" + msg.mDeliverType);
            }

            // A deliver type of 0 from a failed parse stops with 408 and leaves the body unread.
            // When the Deliver-Type line is absent, the outcome depends on the field's initial
            // value in NotifyMessage.
            if (msg.mDeliverType == 0) {
                msg.mResultCode = 408;
                Logger.debug("AOEMSGPARSE", "Noti deliver type is not correct");
                return msg;
            }

            // Deliver-Property is read only for deliver types other than 1, and its value skips 18
            // characters.
            if (msg.mDeliverType != 1) {
                indexStart = sipMsgHaader.indexOf("Deliver-Property");
                if (indexStart != -1) {
                    indexEnd = sipMsgHaader.indexOf("\r\n", indexStart);
                    if (indexEnd == -1)
                        indexEnd = sipMsgHaader.length() - 1;
                    msg.mDeliverProperty = sipMsgHaader.substring(indexStart + 16 + 2, indexEnd);
                    Logger.debug("AOEMSGPARSE", "msg.mDeliverProperty length=" + msg.mDeliverProperty.length());
                }
            }

            // The body starts after the four-character blank-line separator, and one trailing CRLF
            // is removed. Without a blank line, mContent is not set.
            if (index != -1) {
                msg.mContent = sipMsgContent.substring(index + 4);
                if (msg.mContent.endsWith("\r\n"))
                    msg.mContent = msg.mContent.substring(0, msg.mContent.length() - 2);
                Logger.debug("AOEMSGPARSE", "msg.mContent= " + msg.mContent);
            }

            // Reached only after every early return has been passed.
            msg.mResultCode = 200;
            Logger.info("AOEMSGPARSE", "parserNotifyMessage end");
        }
        return msg;
    }

    /**
     * Accepts only a frame of exactly 12 bytes, a header with no payload. Another size gives 401
     * and a wrong version gives 403. Otherwise only the sequence is filled, and mResultCode is not
     * set here.
     */
    public static ActivationEvent parseByeMessage(byte[] aMsgContent) {
        Logger.info("AOEMSGPARSE", "parserByeMessage start:aMsgContent=" + ByteUtils.toDisplayString(aMsgContent));
        ActivationEvent msg = new ActivationEvent();
        msg.mType = 9;//BYE
        if (aMsgContent.length != 12) {
            msg.mResultCode = 401;
            Logger.error("AOEMSGPARSE", "parserByeMessage error: STRUCTURE INVALIDE");
        } else if (aMsgContent[0] != 0x01 || aMsgContent[1] != 0x00 || aMsgContent[2] != 0x00) {
            msg.mResultCode = 403;
            Logger.error("AOEMSGPARSE", "parserByeMessage error: VERSION WRONG");
        } else {
            byte[] mSEQ = new byte[4];
            for (int j = 0; j < 4; j++) {
                mSEQ[j] = aMsgContent[j + 4];
            }
            msg.mMSEQ = ByteUtils.toInt(mSEQ);
            Logger.debug("AOEMSGPARSE", "msg.mMSEQ=" + String.valueOf(msg.mMSEQ));
            Logger.info("AOEMSGPARSE", "parserByeMessage end");
            return msg;
        }
        return msg;
    }

    /**
     * Reads the same sequence and 3-digit response code as the register response parser, but with
     * type 12 and no body. Any bytes past 14 are ignored.
     */
    public static StatusResponse parsePushStateRspMessage(byte[] aMsgContent)
            throws UnsupportedEncodingException {
        Logger.info("AOEMSGPARSE", "parserPushStateRspMessage start:aMsgContent=" + ByteUtils.toDisplayString(aMsgContent));
        int messageLength = aMsgContent.length;
        StatusResponse msg = new StatusResponse();
        msg.mType = 12;//PUSH STATE RESPONSE
        if (messageLength > 8) {
            byte[] mSEQ = new byte[4];
            for (int j = 0; j < 4; j++) {
                mSEQ[j] = aMsgContent[j + 4];
            }
            msg.mMSEQ = ByteUtils.toInt(mSEQ);
            Logger.debug("AOEMSGPARSE", "msg.mMSEQ = " + String.valueOf(msg.mMSEQ));
        }

        if (messageLength > 12) {
            byte[] dataLength = new byte[4];
            for (int j = 0; j < 4; j++) {
                dataLength[j] = aMsgContent[j + 8];
            }
            int length = ByteUtils.toInt(dataLength);
            Logger.debug("AOEMSGPARSE", "length = " + String.valueOf(length));

            if (length >= 32 && messageLength >= 15) {
                byte[] code = new byte[3];
                for (int j = 0; j < 3; j++) {
                    code[j] = aMsgContent[j + 12];
                }
                try {
                    msg.mRspCode = Integer.valueOf(new String(code, "UTF-8"));
                } catch (NumberFormatException ex) {
                    Logger.error("AOEMSGPARSE", "msg.mRspCode is not correct, e:" + ex);
                }
            }

            Logger.debug("AOEMSGPARSE", "msg.mRspCode = " + msg.mRspCode);
        }

        Logger.info("AOEMSGPARSE", "parserPushStateRspMessage end");
        return msg;
    }

    /**
     * Decodes the same way as parsePushStateRspMessage, but tags the result with type 8.
     */
    public static StatusResponse parsePostRspMessage(byte[] aMsgContent) throws UnsupportedEncodingException {
        Logger.info("AOEMSGPARSE", "parserPostRspMessage start:aMsgContent=" + ByteUtils.toDisplayString(aMsgContent));
        int messageLength = aMsgContent.length;
        StatusResponse msg = new StatusResponse();
        msg.mType = 8;//POST RESPONSE
        if (messageLength > 8) {
            byte[] mSEQ = new byte[4];
            for (int j = 0; j < 4; j++) {
                mSEQ[j] = aMsgContent[j + 4];
            }
            msg.mMSEQ = ByteUtils.toInt(mSEQ);
            Logger.debug("AOEMSGPARSE", "msg.mMSEQ = " + String.valueOf(msg.mMSEQ));
        }

        if (messageLength > 12) {
            byte[] dataLength = new byte[4];
            for (int j = 0; j < 4; j++) {
                dataLength[j] = aMsgContent[j + 8];
            }
            int length = ByteUtils.toInt(dataLength);
            Logger.debug("AOEMSGPARSE", "length = " + String.valueOf(length));

            if (length >= 32 && messageLength >= 15) {
                byte[] code = new byte[3];
                for (int j = 0; j < 3; j++) {
                    code[j] = aMsgContent[j + 12];
                }
                try {
                    msg.mRspCode = Integer.valueOf(new String(code, "UTF-8"));
                } catch (NumberFormatException ex) {
                    Logger.error("AOEMSGPARSE", "msg.mRspCode is not correct, e:" + ex);
                }
            }
            Logger.debug("AOEMSGPARSE", "msg.mRspCode = " + msg.mRspCode);
        }

        Logger.info("AOEMSGPARSE", "parserPostRspMessage end");
        return msg;
    }
}
