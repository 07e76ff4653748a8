/*
 * Holds one scenic spot's names and intros in three languages, its coordinates, prices, pixel
 * sizes and lists of large and small image URLs. An instance is built either from one delimited
 * detail string or from a JSON object, and both constructors end by passing the object to
 * TypeUtil.HandlerStringField. getName and getIntro then choose the text that matches
 * KApplication.language. The class is Serializable, so instances can be written with Java
 * serialization.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.text.TextUtils;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.util.TypeUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ScenicPort implements Serializable
{
    public String s_ScenicID;
    public String s_Id;

    public String s_CnName;
    public String s_EnName;
    public String s_FrName;

    public String s_CnIntro;
    public String s_EnIntro;
    public String s_FrIntro;

    public String s_Longitude;
    public String s_Latitude;

    public String s_LowPrice;
    public String s_HighPrice;
    public String s_pixelH;
    public String s_pixelW;

    public String s_UrlReduce;

    public ArrayList<String> s_BigUrlList = new ArrayList<String>();
    public ArrayList<String> s_SmallUrlList = new ArrayList<String>();
    public String s_Distance;
    public String dirName;//景点文件夹名

    public ScenicPort(String s_detail_message)
    {
        if (!TextUtils.isEmpty(s_detail_message))
        {
            // The string is cut at each "SEPARATOR" and needs at least eleven parts, since indices
            // 0 to 10 are read; this path never sets s_CnName or s_Id.
            String[] details = s_detail_message.split("SEPARATOR");
            s_EnName = details[0].trim();
            s_FrName = details[1].trim();
            s_CnIntro = details[2].trim();
            s_EnIntro = details[3].trim();
            s_FrIntro = details[4].trim();
            s_Longitude = details[5].trim();
            s_Latitude = details[6].trim();
            s_LowPrice = details[7].trim();
            s_HighPrice = details[8].trim();
            s_pixelH = details[9].trim();
            s_pixelW = details[10].trim();
        }
        // This runs even when the string is null or empty and no field was set.
        TypeUtil.HandlerStringField(this);
    }

    public ScenicPort(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            // optString returns an empty string for a missing key, so absent JSON keys give "" and
            // not null.
            s_Id = jsonObject.optString("ID");
            s_CnName = jsonObject.optString("CnName");
            s_Longitude = jsonObject.optString("Longitude");
            s_Latitude = jsonObject.optString("Latitude");
            s_CnIntro = jsonObject.optString("CnIntro");
            s_UrlReduce = jsonObject.optString("UrlReduce");
        }
        TypeUtil.HandlerStringField(this);
    }

    public String getName()
    {
        // "en" selects English and "fr" French; any other language value falls back to Chinese.
        if (KApplication.language.equals("en"))
        {
            return s_EnName;
        }
        else if (KApplication.language.equals("fr"))
        {
            return s_FrName;
        }
        return s_CnName;
    }

    public String getIntro()
    {
        // Uses the same language rule as getName, applied to the intro fields.
        if (KApplication.language.equals("en"))
        {
            return s_EnIntro;
        }
        else if (KApplication.language.equals("fr"))
        {
            return s_FrIntro;
        }
        return s_CnIntro;
    }

    public ArrayList<String> getS_BigUrlList()
    {
        return s_BigUrlList;
    }

    public void setS_BigUrlList(ArrayList<String> s_BigUrlList)
    {
        // The setter replaces the list reference and does not copy the given list.
        this.s_BigUrlList = s_BigUrlList;
    }

    public ArrayList<String> getS_SmallUrlList()
    {
        return s_SmallUrlList;
    }

    public void setS_SmallUrlList(ArrayList<String> s_SmallUrlList)
    {
        this.s_SmallUrlList = s_SmallUrlList;
    }

}
