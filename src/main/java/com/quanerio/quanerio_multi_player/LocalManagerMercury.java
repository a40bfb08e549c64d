/*
 * Persists app settings and a language choice in the context's default SharedPreferences, with one
 * key per setting. Each getter returns the stored value, or a fixed default when the key was never
 * written. Each setter writes with commit(), which blocks the calling thread until the write
 * finishes. The locale methods read or save a language code, make it the process default and
 * return a Context whose resources use it.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocalManagerMercury {

    /**
     * These strings name the entries in the default preferences file. Renaming one leaves values
     * already saved under the old name unreachable.
     */
    private static final String LANGUAGE_KEY = "language_key";
    private static final String BROADCAST_IP_KEY = "broadcast_ip_key";
    private static final String INTERVAL_KEY = "interval_key";
    private static final String DURATION_KEY = "duration_key";
    private static final String QUALITY_KEY = "quality_key";
    private static final String ASSEMBLY_SENSOR11_KEY = "assembly_sensor11_key";
    private static final String ASSEMBLY_SENSOR12_KEY = "assembly_sensor12_key";
    private static final String IS_LOGIN_KEY = "is_login_key";
    private static final String DEVICE_ID_KEY = "device_id_key";
    private static final String SDP_KEY = "sdp_key";
    private static final String LIGHT_KEY = "light_key";
    private static final String JWT_KEY = "jwt_key";
    private static final String USER_KEY = "user_key";
    private final SharedPreferences prefs;
    
    public LocalManagerMercury(Context context){
        prefs  = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Reapplies the saved language, or the current default language when none is saved. Callers
     * must use the returned Context, not the argument.
     */
    public Context setLocale(Context c){
        return updateResources(c,getLanguage());
    }
    
    public Context setNewLocale(Context c, String language){
        persistLanguage(language);
        return updateResources(c,language);
    }
    
    /**
     * The fallback reads Locale.getDefault(), which updateResources overwrites. So before any
     * save, this returns whatever language was last applied in the process.
     */
    public String getLanguage(){
        return prefs.getString(LANGUAGE_KEY,  Locale.getDefault().getLanguage());
    }
    
    private void persistLanguage(String language){
        prefs.edit().putString(LANGUAGE_KEY,language).commit();
    }
    
    /**
     * Sets the JVM-wide default locale first, then builds a copy of the current configuration so
     * the original Configuration object is left untouched.
     */
    private Context updateResources(Context context, String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // On API 17 and up, a new Context carries the configuration and the incoming context is
        // unchanged. Below that, the shared Resources are updated in place and the same context is
        // returned.
        if(isAtLeastVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)){
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }else{
            config.locale = locale;
            res.updateConfiguration(config,res.getDisplayMetrics());
        }
        return context;
    }
    
    /**
     * From API 24 the configuration holds a locale list, and only its first entry is returned.
     */
    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return isAtLeastVersion(Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
    }
    
    public static boolean isAtLeastVersion(int version){
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Falls back to a fixed default address until a value is saved.
     */
    public String getIPFromBroadcast()
    {
        return prefs.getString(BROADCAST_IP_KEY,"192.168.0.245");
    }

    public void setIPFromBroadcast(String stringIp)
    {
        prefs.edit().putString(BROADCAST_IP_KEY,stringIp).commit();
    }

    /**
     * Numeric settings are stored and returned as strings, for example "1000" here by default, so
     * callers must parse them.
     */
    public String getInterval()
    {
        return prefs.getString(INTERVAL_KEY, "1000");
    }

    public void setInterval(String stringInterval)
    {
        prefs.edit().putString(INTERVAL_KEY, stringInterval).commit();
    }

    public String getDuration()
    {
        return prefs.getString(DURATION_KEY, "30");
    }

    public void setDuration(String stringDuration)
    {
        prefs.edit().putString(DURATION_KEY, stringDuration).commit();
    }

    public String getQuality()
    {
        return prefs.getString(QUALITY_KEY, "50");
    }

    public void setQuality(String stringQuality)
    {
        prefs.edit().putString(QUALITY_KEY, stringQuality).commit();
    }

    public String getLight()
    {
        return prefs.getString(LIGHT_KEY, "20");
    }

    public void setLight(String stringLight)
    {
        prefs.edit().putString(LIGHT_KEY, stringLight).commit();
    }

    /**
     * Removes five settings in five separate commits, after which their getters return the
     * defaults again. Language, sensor, login, SDP and identity keys are kept.
     */
    public void removeDataParamPref(){
        prefs.edit().remove(LIGHT_KEY).commit();
        prefs.edit().remove(QUALITY_KEY).commit();
        prefs.edit().remove(DURATION_KEY).commit();
        prefs.edit().remove(INTERVAL_KEY).commit();
        prefs.edit().remove(BROADCAST_IP_KEY).commit();
    }

    public void setAssemblyInput11(String sensorInput)
    {
        prefs.edit().putString(ASSEMBLY_SENSOR11_KEY,sensorInput).commit();
    }

    /**
     * Returns the marker string NO_SENSOR when nothing has been saved.
     */
    public String getAssemblyInput11()
    {
        return prefs.getString(ASSEMBLY_SENSOR11_KEY,"NO_SENSOR");
    }

    public void setAssemblyInput12(String sensorInput)
    {
        prefs.edit().putString(ASSEMBLY_SENSOR12_KEY,sensorInput).commit();
    }

    public String getAssemblyInput12()
    {
        return prefs.getString(ASSEMBLY_SENSOR12_KEY,"NO_SENSOR");
    }

    /**
     * The default comes from DataManagerMercury.SDP12 and applies on each call while no value is
     * saved.
     */
    public String getSdp()
    {
        return prefs.getString(SDP_KEY, DataManagerMercury.SDP12);
    }

    public void setSdp(String sdp)
    {
        prefs.edit().putString(SDP_KEY, sdp).commit();
    }

    public boolean getIsLogin()
    {
        return prefs.getBoolean(IS_LOGIN_KEY, false);
    }

    public void setIsLogin(boolean isLogin)
    {
        prefs.edit().putBoolean(IS_LOGIN_KEY, isLogin).commit();
    }

    /**
     * The device id, token and user getters share the default "0", so a stored "0" cannot be told
     * apart from an unset key.
     */
    public String getDeviceID()
    {
        return prefs.getString(DEVICE_ID_KEY, "0");
    }

    public void setDeviceID(String id)
    {
        prefs.edit().putString(DEVICE_ID_KEY, id).commit();
    }

    public String getJwt()
    {
        return prefs.getString(JWT_KEY, "0");
    }

    public void setJwt(String jwt)
    {
        prefs.edit().putString(JWT_KEY, jwt).commit();
    }

    public String getUser()
    {
        return prefs.getString(USER_KEY, "0");
    }

    public void setUser(String user)
    {
        prefs.edit().putString(USER_KEY, user).commit();
    }
}
