/*
 * Persists settings, a language choice, trial dates and a player count in the context's default
 * SharedPreferences, committing each write synchronously. Getters fall back to fixed defaults when
 * a key is unset. Several key strings equal those in LocalManagerMercury, and both classes open
 * the same default preferences, so those settings are shared between the two managers. The address
 * and SDP entries use keys of their own. The locale methods make the saved language the process
 * default and return a Context configured for it.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

public class LocalManagerNeptune {

    /**
     * The language, interval, duration, quality, light and both sensor keys match
     * LocalManagerMercury's strings, so a write through either class is seen by the other.
     */
    private static final String LANGUAGE_KEY = "language_key";
    private static final String BROADCAST_IP_KEY = "neptune_ip_key";
    private static final String INTERVAL_KEY = "interval_key";
    private static final String DURATION_KEY = "duration_key";
    private static final String QUALITY_KEY = "quality_key";
    private static final String ASSEMBLY_SENSOR11_KEY = "assembly_sensor11_key";
    private static final String ASSEMBLY_SENSOR12_KEY = "assembly_sensor12_key";
    private static final String SDP_KEY = "sdp_neptune_key";
    private static final String LIGHT_KEY = "light_key";
    private static final String BOARD_TYPE_KEY = "board_type_key";
    private static final String TRIAL_KEY_START = "trial_key_start";
    private static final String TRIAL_KEY_END = "trial_key_end";
    private static final String NEPTUNE_PORT_KEY = "multicast_neptune_key";
    private static final String MULTICAST_UNICAST_KEY = "multicast_neptune_key";
    private static final String TCP_UDP_KEY = "tcp_udp_neptune_key";
    private final SharedPreferences prefs;
    private static final String NUM_PLAYER = "num_players";
    
    public LocalManagerNeptune(Context context){
        prefs  = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Context setLocale(Context c){
        return updateResources(c,getLanguage());
    }

    public Context setNewLocale(Context c, String language){
        persistLanguage(language);
        return updateResources(c,language);
    }

    public String getLanguage(){
        return prefs.getString(LANGUAGE_KEY,  Locale.getDefault().getLanguage());
    }

    private void persistLanguage(String language){
        prefs.edit().putString(LANGUAGE_KEY,language).commit();
    }

    /**
     * Changes Locale.getDefault() for the whole process, which also changes getLanguage()'s
     * fallback. Callers must keep the returned Context, because on API 17 and up the argument is
     * not modified.
     */
    private Context updateResources(Context context, String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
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
     * Reads the first entry of the locale list from API 24 on, and the single locale field before
     * that.
     */
    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return isAtLeastVersion(Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
    }

    public static boolean isAtLeastVersion(int version){
        return Build.VERSION.SDK_INT >= version;
    }
    /**
     * Uses its own key, so this address is independent of the one LocalManagerMercury stores.
     */
    public String getIPFromBroadcast()
    {
        return prefs.getString(BROADCAST_IP_KEY,"192.168.0.30");
    }

    public void setIPFromBroadcast(String stringIp)
    {
        prefs.edit().putString(BROADCAST_IP_KEY,stringIp).commit();
    }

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
     * Four of these keys are shared, so this also resets LocalManagerMercury's light, quality,
     * duration and interval values. The address removed here is only this class's own.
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
     * Defaults to DataManagerNeptune.MUX until a value is saved under this class's own SDP key.
     */
    public String getSdp()
    {
        return prefs.getString(SDP_KEY, DataManagerNeptune.MUX);
    }

    public void setSdp(String sdp)
    {
        prefs.edit().putString(SDP_KEY, sdp).commit();
    }

    /**
     * The board type is kept as a string and defaults to "0".
     */
    public String getBoardType()
    {
        return prefs.getString(BOARD_TYPE_KEY, "0");
    }

    public void setBoardType(String boardType)
    {
        prefs.edit().putString(BOARD_TYPE_KEY, boardType).commit();
    }

    /**
     * Returns epoch seconds, not milliseconds, and 0 when no start date has been saved.
     */
    public long getDateTrialStart()
    {
        return prefs.getLong(TRIAL_KEY_START, 0);
    }

    public void setDateTrialStart(LocalDate date)
    {
        ZoneId zoneId = ZoneId.systemDefault(); // device timezone
        // Stores the instant of local midnight in the device's current zone. The same date saved
        // under UTC+2 yields 7200 seconds less than under UTC, and a later zone change does not
        // alter values already stored.
        long epoch = date.atStartOfDay(zoneId).toEpochSecond();
        prefs.edit().putLong(TRIAL_KEY_START, epoch).commit();
    }

    /**
     * The end date uses the same epoch-second encoding and 0 default as the start date.
     */
    public long getDateTrialEnd()
    {
        return prefs.getLong(TRIAL_KEY_END, 0);
    }

    public void setDateTrialEnd(LocalDate date)
    {
        ZoneId zoneId = ZoneId.systemDefault(); // device timezone
        long epoch = date.atStartOfDay(zoneId).toEpochSecond();
        prefs.edit().putLong(TRIAL_KEY_END, epoch).commit();
    }

    /**
     * The player count is kept as a string with default "4", so callers must parse it.
     */
    public String getNumPlayers()
    {
        return prefs.getString(NUM_PLAYER, "4");
    }

    public void setNumPlayers(String numPlayers)
    {
        prefs.edit().putString(NUM_PLAYER, numPlayers).commit();
    }

}
