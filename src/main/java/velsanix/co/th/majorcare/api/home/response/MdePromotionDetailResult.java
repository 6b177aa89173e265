/*
 * Answer to the promotion detail call: the result fields plus the data list.
 */
package velsanix.co.th.majorcare.api.home.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.home.model.MdePromotion;

/**
 * One promotion's detail, sent as the only element of data.
 */
public class MdePromotionDetailResult extends ResultResponse {

    /**
     * Null when the key is absent, so check for null and size before reading element 0.
     */
    @SerializedName("data")
    private List<MdePromotion> data;

    public List<MdePromotion> getData() {
        return data;
    }

    public void setData(List<MdePromotion> data) {
        this.data = data;
    }
}
