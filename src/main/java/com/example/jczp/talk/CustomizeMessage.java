/*
 * Carries a job card (post id, short name, post name, pay, image path and category) as custom chat
 * message content. encode writes these fields as UTF-8 JSON, and the byte[] constructor reads them
 * back using the same keys. writeToParcel and the Parcel constructor move the six fields
 * positionally, so the two methods must keep the same order. The getters expose the fields to the
 * provider that draws the message and opens the job page.
 */
package com.example.jczp.talk;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value names this content type between sender and receiver, and both ends must use the
 * same string for the bytes to be decoded as CustomizeMessage.
 */
@MessageTag(value = "ZT:JobMessage", flag = 3)
@SuppressLint("ParcelCreator")
public class CustomizeMessage extends MessageContent {

    private String post_id;
    private String short_name;
    private String post_name;
    private String money;
    private String image_path;
    private String job_category;//职位种类
    /**
    * 编码为 JSON 字节
    * */
    @Override
    public byte[] encode() {
        // The job fields go under the keys the byte[] constructor reads; a null field is left out.
        JSONObject jsonObj = new JSONObject();
        try {
            // A fixed content key that the byte[] constructor never reads back.
            jsonObj.put("content", "这是一条消息内容");
            jsonObj.put("post_id", post_id);
            jsonObj.put("short_name", short_name);
            jsonObj.put("post_name", post_name);
            jsonObj.put("money", money);
            jsonObj.put("image_path", image_path);
            jsonObj.put("job_category", job_category);
        } catch (JSONException e) {
            // If a put fails, the keys already added stay in the object and encoding still goes
            // on.
            Log.e("JSONException", e.getMessage());
        }
        byte[] data = null;
        try {
            // UTF-8 support is required on every Java platform, so this catch is not reached in
            // practice and the returned array is non-null.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each field is set only if its key is present, so a key missing from the JSON leaves that
     * field null.
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        // If the text is not valid JSON, the parse fails before any field is set, the exception is
        // ignored, and every field stays null.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("post_id"))
                post_id = jsonObj.optString("post_id");
            if (jsonObj.has("short_name"))
                short_name = jsonObj.optString("short_name");
            if (jsonObj.has("post_name"))
                post_name = jsonObj.optString("post_name");
            if (jsonObj.has("money"))
                money = jsonObj.optString("money");
            if (jsonObj.has("image_path"))
                image_path = jsonObj.optString("image_path");
            if (jsonObj.has("job_category"))
                job_category = jsonObj.optString("job_category");
        } catch (JSONException e) {
        }
    }

    /**
     * Rebuilds the message from a parcel through the Parcel constructor and creates typed arrays
     * on request.
     */
    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: id, short name, post name, money, image
     * path, category; changing one order without the other would put values in the wrong fields.
     */
    public CustomizeMessage(Parcel in) {
        post_id = ParcelUtils.readFromParcel(in);
        short_name = ParcelUtils.readFromParcel(in);
        post_name = ParcelUtils.readFromParcel(in);
        money = ParcelUtils.readFromParcel(in);
        image_path = ParcelUtils.readFromParcel(in);
        job_category = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order, field for field.
        ParcelUtils.writeToParcel(dest, post_id);
        ParcelUtils.writeToParcel(dest, short_name);
        ParcelUtils.writeToParcel(dest, post_name);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, image_path);
        ParcelUtils.writeToParcel(dest, job_category);
    }


    /**
     * Image address that the provider loads into the card's picture.
     */
    public String getImage_path() {
        return image_path;
    }

    public String getJob_category() {
        return job_category;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getPost_name() {
        return post_name;
    }

    public String getMoney() {
        return money;
    }


}
