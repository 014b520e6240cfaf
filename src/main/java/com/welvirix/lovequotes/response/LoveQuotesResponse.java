/*
 * Gson model of one quote record; each SerializedName key maps a JSON field onto the public field
 * of the same name.
 */
package com.welvirix.lovequotes.response;

import com.google.gson.annotations.SerializedName;

public class LoveQuotesResponse {

    @SerializedName("photo")
    public String photo;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("title")
    public String title;
    @SerializedName("date")
    public String date;
    @SerializedName("category")
    public String category;
    @SerializedName("status")
    public String status;
    @SerializedName("like_count")
    public String like_count;
    /**
     * Boxed, so it is null when the JSON has no id; StoreAdapter unboxes it for likePost.
     */
    @SerializedName("id")
    public Integer id;

    public LoveQuotesResponse(){}

    /**
     * uploadFavorite passes a Firebase push key as the second argument, so it lands in user_id.
     */
    public LoveQuotesResponse(String photo, String user_id) {
        this.photo = photo;
        this.user_id = user_id;
    }

}
