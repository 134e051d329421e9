/*
 * Keeps the user's login data, location, search histories and flags in one SharedPreferences file
 * named "token", read and written through a shared instance. Each setter writes one key with
 * commit, so the value is on disk before the setter returns. Each getter returns a fixed default
 * when its key is absent. The two search histories are comma-joined strings with the newest entry
 * first.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nordaro.jkc.MyApplication;

/**
 * SharedPreferences存储基本数据类型的工具类，功能：单例模式
 */

public class SpfUtils {
    /**
     * It is made lazily by getSpfUtils, and the Context passed on that first call is the one kept.
     */
    private static SpfUtils spfUtils = null;
    private SharedPreferences spf;
    private SharedPreferences.Editor editor;
    private Context mContext;

    /**
     * The constructor is public, so other instances can be made too, and they all open the same
     * "token" file.
     */
    public SpfUtils(Context context) {
        mContext = context;
        spf = context.getSharedPreferences("token", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        // One editor is reused by every setter, and each setter commits right after its put.
        editor = spf.edit();
    }

    /**
     * Double-checked locking means only the first caller's context is used, and any later contexts
     * are ignored.
     */
    public static SpfUtils getSpfUtils(Context context) {
        if (spfUtils == null) {
            synchronized (SpfUtils.class) {
                if (spfUtils == null) {
                    spfUtils = new SpfUtils(context);
                }
            }
        }
        return spfUtils;
    }

    public String getToken() {
        return spf.getString("token", "");
    }

    /**
     * Writes the value getToken reads, and getToken returns "" until then.
     */
    public void setStoken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public void setAccount(String account) {
        editor.putString("account", account);
        editor.commit();
    }
    public String getAccount() {
        return spf.getString("account", "");
    }
    public void setpic(String pic) {
        editor.putString("pic", pic);
        editor.commit();
    }
    public void setPhone(String phone){
        editor.putString("phone",phone);
        editor.commit();
    }
    public void setUserName(String username){
        editor.putString("userName",username);
        editor.commit();
    }
    public void setUserSig(String userSig){
        editor.putString("userSig",userSig);
        editor.commit();
    }
    public String getPhone(){return spf.getString("phone","");}
    public String getUserSig(){return spf.getString("userSig","");}
    /**
     * With no saved user name, this returns the saved phone, or "" when neither is set.
     */
    public String getUserName(){return spf.getString("userName",getSpfUtils(MyApplication.getInstance()).getPhone());}
    public String getPic() {
        return spf.getString("pic", "");
    }
    public void setLongitude(double longitude){
        // Coordinates are stored as text, so 120.65 is saved as "120.65".
        editor.putString("longitude",longitude+"");
        editor.commit();

    }
    public void setLatitude(double latitude){
        editor.putString("latitude",latitude+"");
        editor.commit();
    }
    /**
     * Returns 0 when nothing is saved, and otherwise parses the stored text back into a double.
     */
    public double getLongitude(){
        String s=spf.getString("longitude","");
        if(s.equals("")){
            return 0;
        }
        else
        {
            return Double.parseDouble(s);
        }
    }
    public double getLatitude(){
        String s=spf.getString("latitude","");
        if(s.equals("")){
            return 0;
        }
        else
        {
            return Double.parseDouble(s);
        }
    }

    public void setuserId(int id){
        editor.putInt("userid",id);
        editor.commit();
    }
    public int getUserId(){
        // Returns -9 when no user id has been saved.
        return spf.getInt("userid",-9);
    }
    /**
     * Clears every key in the file, including token, histories, flags and city, not just the login
     * data.
     */
    public void deleteAll() {
        SharedPreferences sp = mContext.getSharedPreferences("token", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        sp.edit().clear().commit();//用commit，而不是apply
    }
    //读取园区搜索搜索历史
    public String getsearchhistory() {
        return spf.getString("history", "");
    }
    //读取学区点击搜索历史
    public String getqzsearchhistory() {
        return spf.getString("history2", "");
    }

    //设置个人的搜索历史，最多保留15条
    public void sethistory(String history) {
        String stored=spf.getString("history", "");
        if(stored.equals("")){
            editor.putString("history", history);
            editor.commit();
            return;
        }
        stored=history+","+stored;
        String[] items=stored.split(",");
        // The join below rebuilds the string from the first 15 items, which are the newest ones.
        if(items.length>15){
            stored="";
            for(int i=0;i<15;i++){
                stored=i==0?items[i]:stored+","+items[i];
            }
        }
        Log.e("syq",stored);
        editor.putString("history", stored);
        editor.commit();
    }
    //学区搜索历史，最多保留15条
    public void setqzhistory(String history) {
        String stored=spf.getString("history2", "");
        if(stored.equals("")){
            editor.putString("history2", history);
            editor.commit();
            return;
        }
        stored=history+","+stored;
        String[] items=stored.split(",");
        if(items.length>15){
            stored="";
            for(int i=0;i<15;i++){
                stored=i==0?items[i]:stored+","+items[i];
            }
        }
        Log.e("syq",stored);
        editor.putString("history2", stored);
        editor.commit();
    }
    /**
     * Stores "" in the key rather than removing it, which the getters and setters treat as no
     * history.
     */
    public void deleteqzhistory() {
        editor.putString("history2", "");
        editor.commit();
    }
    public void deletehistory() {
        editor.putString("history", "");
        editor.commit();
    }

    public void setisnotify(boolean b) {
        editor.putBoolean("notify", b);
        editor.commit();
    }

    public boolean getnotify() {
        // Notifications count as on until set otherwise, while guide reads false until set.
        return spf.getBoolean("notify", true);
    }
    public void setguide(boolean b) {
        editor.putBoolean("guide", b);
        editor.commit();
    }

    public boolean getguide() {
        return spf.getBoolean("guide", false);
    }
    public void setcity(String city) {
        editor.putString("city", city);
        editor.commit();
    }
    public String getcity(){
        // Falls back to a fixed city name when none has been saved.
        return spf.getString("city","温州市");
    }
}
