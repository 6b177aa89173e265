/*
 * Gson base class for the server's answers; the response types extend it to add their own payload
 * while reading result and the two messages from the same keys.
 */
package velsanix.co.th.majorcare.api;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every server answer carries. A refusal comes as result false with both messages filled.
 */
public class ResultResponse {

    /**
     * A missing key leaves Java's default false, so an answer without it reads as a refusal.
     */
    @SerializedName("result")
    private boolean result;

    @SerializedName("message_th")
    private String messageTh;

    @SerializedName("message_en")
    private String messageEn;

    /**
     * Named getResult rather than isResult; callers use this name.
     */
    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessageTh() {
        return messageTh;
    }

    public void setMessageTh(String messageTh) {
        this.messageTh = messageTh;
    }

    public String getMessageEn() {
        return messageEn;
    }

    public void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }
}
