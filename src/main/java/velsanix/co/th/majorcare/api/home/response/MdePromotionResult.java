/*
 * Answer to the home promotion call: the result fields plus three separate promotion lists under
 * their own JSON keys.
 */
package velsanix.co.th.majorcare.api.home.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.home.model.MdePromotion;

/**
 * The three promotion lists of the home page: highlights, Mde content and Mdp content.
 */
public class MdePromotionResult extends ResultResponse {

    /**
     * Null if the server leaves the key out, so each list is checked before use.
     */
    @SerializedName("highlight_list")
    private List<MdePromotion> highlightList;

    /**
     * Mapped from "mde_content_list"; filled independently of the other two lists.
     */
    @SerializedName("mde_content_list")
    private List<MdePromotion> mdeContentList;

    /**
     * Mapped from "mdp_content_list"; may be null on its own while the others are filled.
     */
    @SerializedName("mdp_content_list")
    private List<MdePromotion> mdpContentList;

    public List<MdePromotion> getHighlightList() {
        return highlightList;
    }

    public void setHighlightList(List<MdePromotion> highlightList) {
        this.highlightList = highlightList;
    }

    public List<MdePromotion> getMdeContentList() {
        return mdeContentList;
    }

    public void setMdeContentList(List<MdePromotion> mdeContentList) {
        this.mdeContentList = mdeContentList;
    }

    public List<MdePromotion> getMdpContentList() {
        return mdpContentList;
    }

    public void setMdpContentList(List<MdePromotion> mdpContentList) {
        this.mdpContentList = mdpContentList;
    }
}
