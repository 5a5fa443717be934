/*
 * Carries an SDP text, an agent string and a session number from a sender to a receiver, and
 * flattens them under code 230 with a fresh random message ID into one binary frame. Callers fill
 * the fields through the setters, then getMessageStream encodes each field and joins them in wire
 * order: code, message ID, sender ID, receiver ID, session, SDP length and bytes, agent length and
 * bytes.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class OfferMessage extends SocketMessage {


    private int session_id;
    private String sdp;
    private String agent;

    public OfferMessage() {
        setCode(230);
        setMessage_id(UUID.randomUUID());
    }

    @Override
    public byte[] getMessageStream() throws IOException {
        // agent and sdp must be set first, since getBytes on a null field throws
        // NullPointerException.
        byte[] agentBuff = agent.getBytes();
        byte[] agentLenBuff = BinaryUtil.unsigned8ToBytes(agentBuff.length);

        byte[] sdpBuff = sdp.getBytes();
        byte[] sdpLenBuff = BinaryUtil.unsigned16ToBytes(sdpBuff.length);

        byte[] sessionIdBuff = BinaryUtil.unsigned32ToBytes(session_id);

        byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
        byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
        byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
        byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());

        // The sum lists the parts in another order than combine, which does not change the total;
        // a part added to combine must also be added here.
        int length = codeBuff.length + sIdBuff.length + rIdBuff.length + sessionIdBuff.length + sdpLenBuff.length
                + sdpBuff.length + agentLenBuff.length + agentBuff.length + messageIdBuff.length;
        byte[] datas =
                BinaryUtil.combine(length, codeBuff, messageIdBuff, sIdBuff, rIdBuff, sessionIdBuff, sdpLenBuff,
                        sdpBuff, agentLenBuff, agentBuff);
        return datas;
    }

    public int getSession_id() {
        return session_id;
    }

    public void setSession_id(int session_id) {
        this.session_id = session_id;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        try {
            // Logs the UTF-8 byte size; a null sdp throws NullPointerException here, before the
            // field is assigned.
            Logger.i("OfferMessage", "setSdp sdp.length:" + sdp.getBytes(CHAREST).length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.sdp = sdp;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

}
