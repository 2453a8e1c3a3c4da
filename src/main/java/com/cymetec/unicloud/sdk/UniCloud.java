/*
 * UniCloud is a static front end for analytics tracking. Almost every method passes its arguments
 * unchanged to the matching UCAPI method and adds no checks of its own. The public launchApp
 * overloads set the channel on UCAPI first and then launch with sandbox fixed to false. Public
 * static fields hold device, user and role values as strings, and the getters at the end only read
 * them. Nothing in this class assigns those fields, so each stays null until other code stores a
 * value.
 */
package com.cymetec.unicloud.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * The fields below are public, static and mutable, so any caller can read or overwrite them
 * directly without going through the getters; one copy is shared across the whole process.
 */
public class UniCloud {
    // global system info
    public static String deviceId;
    public static String country;
    public static String channel;
    public static String gameVersion;
    public static String osVersion;
    public static String platform;
    public static String screenSize;
    public static String network;
    public static String ip;
    public static String telecom;
    public static String utc;
    public static String deviceType;
    public static String version;
    // global user info
    public static String User_id;
    /**
     * Age and gender are kept as strings even though trackRegistration and the deprecated
     * setUserAge and setUserGender take int values; getUserAge and getUserGender return whatever
     * string is stored, with no conversion back to a number.
     */
    public static String User_age;
    public static String User_gender;
    public static String User_uuid;
    public static String User_nickname;
    // global role info
    public static String Role_id;
    /**
     * Role level is also a string here, while trackRoleCreate, trackSignin and setRoleLevel pass
     * it to UCAPI as an int.
     */
    public static String Role_level;
    public static String Role_server;

    /**
     * The public entry point always launches with sandbox false, because the overloads that take a
     * sandbox flag have package access. Code outside this package therefore cannot reach sandbox
     * mode through this class.
     */
    public static void launchApp(Activity activity, String appId, String level, String channel)
    {
        launchApp(activity, appId, level, channel, false);
    }

    /**
     * Same as the four-argument form, but the customProperties map is passed through to
     * UCAPI.launchApp; sandbox is again fixed to false.
     */
    public static void launchApp(Activity activity, String appId, String level, String channel, Map<String, String> customProperties)
    {
        launchApp(activity, appId, level, channel, false, customProperties);
    }

    /**
     * setChannel is called before UCAPI.launchApp, so the channel given here is already stored in
     * UCAPI when the launch call starts. Swapping these two lines would let the launch run with
     * whatever channel was set earlier, or none.
     */
    static void launchApp(Activity activity, String appId, String level, String channel, boolean sandbox)
    {
        UCAPI.setChannel(channel);
        UCAPI.launchApp(activity, appId, level, sandbox);
    }

    /**
     * Mirrors the overload above, adding customProperties to the launch call; the order of
     * setChannel before launchApp matters in the same way.
     */
    static void launchApp(Activity activity, String appId, String level, String channel, boolean sandbox, Map<String, String> customProperties)
    {
        UCAPI.setChannel(channel);
        UCAPI.launchApp(activity, appId, level, sandbox, customProperties);
    }

    /**
     * Returns a boxed Boolean taken from UCAPI, so callers that unbox it depend on UCAPI's result
     * being non-null.
     */
    public static Boolean isEnabled() { return UCAPI.isEnabled(); }
    public static void setEnable(boolean isEnabled) { UCAPI.setEnable(isEnabled); }
    /**
     * The activity's pause is passed straight to UCAPI; the second form also forwards a map of
     * custom properties. Only onResume without properties exists, so resume events cannot carry
     * extra fields through this class.
     */
    public static void onPause(Activity activity) { UCAPI.onPause(activity); }
    public static void onPause(Activity activity, Map<String, String> customProperties) { UCAPI.onPause(activity, customProperties); }
    public static void onResume(Activity activity) { UCAPI.onResume(activity); }

    public static void trackEvent(String eventName) { UCAPI.trackEvent(eventName); }
    public static void trackEvent(String eventName, Map<String, String> customProperties) { UCAPI.trackEvent(eventName, customProperties); }

    /**
     * The one-argument form calls UCAPI's one-argument trackRevenue. The two-argument form below
     * instead calls the three-argument UCAPI method with null properties. For example,
     * trackRevenue(9.99, "buy") reaches UCAPI as trackRevenue(9.99, "buy", null).
     */
    public static void trackRevenue(double revenue) { UCAPI.trackRevenue(revenue); }
    public static void trackRevenue(double revenue, String eventName) {UCAPI.trackRevenue(revenue, eventName, null); }
    public static void trackRevenue(double revenue, String eventName, Map<String, String> customProperties) {

        UCAPI.trackRevenue(revenue, eventName, customProperties);
    }

    /**
     * Registers the listener on UCAPI; this class keeps no reference of its own to it.
     */
    public static void setOnFinishedListener(UCOnFinishedListener listener) {
        UCAPI.setOnFinishedListener(listener);
    }

    /**
     * Age and gender are passed as ints here; the user fields above store them as strings.
     */
    public static void trackRegistration(String userUUID, String userId, int userAge, int userGender) { UCAPI.trackRegistration(userUUID, userId, userAge, userGender); }
    public static void trackRoleCreate(String userUUID, String roleId, String serverName, int roleLevel, String roleNickname) { UCAPI.trackRoleCreate(userUUID, roleId, serverName, roleLevel, roleNickname); }
    public static void trackSignin(String userUUID, String roleId, String serverName, int roleLevel) { UCAPI.trackSignin(userUUID, roleId, serverName,roleLevel); }
    public static void trackLogout() { UCAPI.trackLogout(); }
    public static void trackLevelUp(int newLevel) { UCAPI.trackLevelUp(newLevel); }
    /**
     * Takes every payment value in one call: order id, item, amount as a double, coin count as an
     * int, provider and currency. The deprecated no-argument trackPayment further down takes none
     * of these values itself.
     */
    public static void trackPayment(String orderId, String payItem, double payAmount, int payCoin, String provide, String currency) { UCAPI.trackPayment(orderId, payItem, payAmount, payCoin, provide, currency); }
    /**
     * Coin amounts are longs in both the consume and obtain calls, unlike the int coin count used
     * by trackPayment.
     */
    public static void trackConsumeCoin(String coinType, long amount, String itemType, String item) { UCAPI.trackConsumeCoin(coinType, amount, itemType, item); }
    public static void trackObtainCoin(String coinType, long amount, String itemType, String item) { UCAPI.trackObtainCoin(coinType, amount, itemType, item); }

    /**
     * These short partner forms carry only identifier, type and nickname, plus level for level-up.
     * The extended forms further down add the leader, experience, combat, source and attribute
     * fields.
     */
    public static void trackPartnerCreate(String identifier, String type, String nickname) { UCAPI.trackPartnerCreate(identifier, type, nickname); }
    public static void trackPartnerLevelUp(String identifier, String type, String nickname, int level) { UCAPI.trackPartnerLevelUp(identifier, type, nickname,level); }
    public static void trackPartnerAdvanced(String identifier, String type, String nickname) { UCAPI.trackPartnerAdvanced(identifier, type, nickname); }
    public static void trackPartnerStrengthen(String identifier, String type, String nickname) { UCAPI.trackPartnerStrengthen(identifier, type, nickname); }
    public static void trackUsePartner(String identifier, String type, String nickname) { UCAPI.trackUsePartner(identifier, type, nickname); }

    /**
     * Skill events take only identifier and type, plus level for level-up; there is no nickname,
     * unlike the partner events.
     */
    public static void trackLearnSkill(String identifier, String type) { UCAPI.trackLearnSkill(identifier, type); }
    public static void trackSkillLevelUp(String identifier, String type, int level) { UCAPI.trackSkillLevelUp(identifier, type, level); }
    public static void trackSkillAdvanced(String identifier, String type) { UCAPI.trackSkillAdvanced(identifier, type); }
    public static void trackSkillStrengthen(String identifier, String type) { UCAPI.trackSkillStrengthen(identifier, type); }
    public static void trackUseSkill(String identifier, String type) { UCAPI.trackUseSkill(identifier, type); }

    /**
     * Equipment events follow the same shape as skill events: identifier and type, with level
     * added only for level-up.
     */
    public static void trackEquipmentAbort(String identifier, String type) { UCAPI.trackEquipmentAbort(identifier, type); }
    public static void trackEquipmentAdvanced(String identifier, String type) { UCAPI.trackEquipmentAdvanced(identifier, type); }
    public static void trackGetEquipment(String identifier, String type) { UCAPI.trackGetEquipment(identifier, type); }
    public static void trackEquipmentLevelUp(String identifier, String type, int level) { UCAPI.trackEquipmentLevelUp(identifier, type, level); }
    public static void trackEquipmentStrengthen(String identifier, String type) { UCAPI.trackEquipmentStrengthen(identifier, type);  }
    public static void trackUseEquipment(String identifier, String type) { UCAPI.trackUseEquipment(identifier, type); }

    /**
     * In the extended partner forms, level, isLeader, experience and combat are boxed types, so
     * callers may pass null; attributes is a list of strings passed to UCAPI as given.
     */
    public static void trackPartnerCreate(String identifier, String type, String nickname, Integer level, Boolean isLeader, String myLeader, Integer experience, Integer combat, String source, List<String> attributes) { UCAPI.trackPartnerCreate(identifier, type, nickname, level, isLeader, myLeader, experience, combat, source, attributes); }
    /**
     * Unlike the other extended partner forms, level-up takes a primitive int level, so level can
     * never be null here and a null Integer passed by a caller would fail when unboxed.
     */
    public static void trackPartnerLevelUp(String identifier, String type, String nickname, int level, Boolean isLeader, String myLeader, Integer experience, Integer combat, String source, List<String> attributes) { UCAPI.trackPartnerLevelUp(identifier, type, nickname, level, isLeader, myLeader, experience, combat, source, attributes); }
    public static void trackPartnerAdvanced(String identifier, String type, String nickname, Integer level, Boolean isLeader, String myLeader, Integer experience, Integer combat, String source, List<String> attributes) { UCAPI.trackPartnerAdvanced(identifier, type, nickname, level, isLeader, myLeader, experience, combat, source, attributes); }
    public static void trackPartnerStrengthen(String identifier, String type, String nickname, Integer level, Boolean isLeader, String myLeader, Integer experience, Integer combat, String source, List<String> attributes) { UCAPI.trackPartnerStrengthen(identifier, type, nickname, level, isLeader, myLeader, experience, combat, source, attributes); }
    public static void trackUsePartner(String identifier, String type, String nickname, Integer level, Boolean isLeader, String myLeader, Integer experience, Integer combat, String source, List<String> attributes) { UCAPI.trackUsePartner(identifier, type, nickname, level, isLeader, myLeader, experience, combat, source, attributes); }

    /**
     * Extended skill forms drop the partner-only myLeader and combat fields but keep level,
     * isLeader, experience, source and attributes.
     */
    public static void trackLearnSkill(String identifier, String type, Integer level, Boolean isLeader, Integer experience, String source, List<String> attributes) { UCAPI.trackLearnSkill(identifier, type, level, isLeader, experience, source, attributes); }
    /**
     * Level-up again takes a primitive int level, while the other skill forms accept a nullable
     * Integer.
     */
    public static void trackSkillLevelUp(String identifier, String type, int level, Boolean isLeader, Integer experience, String source, List<String> attributes) { UCAPI.trackSkillLevelUp(identifier, type, level, isLeader, experience, source, attributes); }
    public static void trackSkillAdvanced(String identifier, String type, Integer level, Boolean isLeader, Integer experience, String source, List<String> attributes) { UCAPI.trackSkillAdvanced(identifier, type, level, isLeader, experience, source, attributes); }
    public static void trackSkillStrengthen(String identifier, String type, Integer level, Boolean isLeader, Integer experience, String source, List<String> attributes) { UCAPI.trackSkillStrengthen( identifier, type, level, isLeader, experience, source, attributes); }
    public static void trackUseSkill(String identifier, String type, Integer level, Boolean isLeader, Integer experience, String source, List<String> attributes) { UCAPI.trackUseSkill(identifier, type, level, isLeader, experience, source, attributes); }

    /**
     * Extended equipment forms add a nullable fray value that the partner and skill forms do not
     * have.
     */
    public static void trackEquipmentAbort(String identifier, String type, Integer level, Boolean isLeader, Integer experience, Integer fray, String source, List<String> attributes) { UCAPI.trackEquipmentAbort(identifier, type, level, isLeader, experience, fray, source, attributes); }
    public static void trackEquipmentAdvanced(String identifier, String type, Integer level, Boolean isLeader, Integer experience, Integer fray, String source, List<String> attributes) { UCAPI.trackEquipmentAdvanced(identifier, type, level, isLeader, experience, fray, source, attributes); }
    public static void trackGetEquipment(String identifier, String type, Integer level, Boolean isLeader, Integer experience, Integer fray, String source, List<String> attributes) { UCAPI.trackGetEquipment(identifier, type, level, isLeader, experience, fray, source, attributes); }
    /**
     * As with the other level-up methods, level here is a primitive int rather than an Integer.
     */
    public static void trackEquipmentLevelUp(String identifier, String type, int level, Boolean isLeader, Integer experience, Integer fray, String source, List<String> attributes) { UCAPI.trackEquipmentLevelUp(identifier, type, level, isLeader, experience, fray, source, attributes); }
    public static void trackEquipmentStrengthen(String identifier, String type, Integer level, Boolean isLeader, Integer experience, Integer fray, String source, List<String> attributes) { UCAPI.trackEquipmentStrengthen(identifier, type, level, isLeader, experience, fray, source, attributes);  }
    public static void trackUseEquipment(String identifier, String type, Integer level, Boolean isLeader, Integer experience, Integer fray, String source, List<String> attributes) { UCAPI.trackUseEquipment(identifier, type, level, isLeader, experience, fray, source, attributes); }

    /**
     * Each setter passes a single partner value to UCAPI. insertPartnerValue takes one string per
     * call, so several attribute values need several calls.
     */
    public static void setPartnerLevel(Integer level) { UCAPI.setPartnerLevel(level); }
    public static void setPartnerIsLeader(Boolean isLeader) { UCAPI.setPartnerIsLeader(isLeader); }
    public static void setPartnerMyLeader(String myLeader) { UCAPI.setPartnerMyLeader(myLeader); }
    public static void setPartnerExperience(Integer exp) { UCAPI.setPartnerExperience(exp); }
    public static void setPartnerCombat(Integer combat) { UCAPI.setPartnerCombat(combat); }
    public static void setPartnerSource(String source) { UCAPI.setPartnerSource(source); }
    public static void insertPartnerValue(String value) { UCAPI.insertPartnerValue(value); }

    /**
     * The skill setters match the partner ones, without myLeader or combat.
     */
    public static void setSkillLevel(Integer level) { UCAPI.setSkillLevel(level); }
    public static void setSkillIsLeader(Boolean isLeader) { UCAPI.setSkillIsLeader(isLeader); }
    public static void setSkillExperience(Integer exp) { UCAPI.setSkillExperience(exp); }
    public static void setSkillSource(String source) { UCAPI.setSkillSource(source); }
    public static void insertSkillValue(String value) { UCAPI.insertSkillValue(value); }

    /**
     * The equipment setters add setEquipmentFray, matching the extra fray field in the extended
     * equipment events.
     */
    public static void setEquipmentLevel(Integer level) { UCAPI.setEquipmentLevel(level); }
    public static void setEquipmentIsLeader(Boolean isLeader) { UCAPI.setEquipmentIsLeader(isLeader); }
    public static void setEquipmentExperience(Integer exp) { UCAPI.setEquipmentExperience(exp); }
    public static void setEquipmentFray(Integer fray) { UCAPI.setEquipmentFray(fray); }
    public static void setEquipmentSource(String source) { UCAPI.setEquipmentSource(source); }
    public static void insertEquipmentValue(String value) { UCAPI.insertEquipmentValue(value); }

    /**
     * The deprecated payment setters pass single values to UCAPI, where the current trackPayment
     * takes them all as arguments in one call.
     */
    @Deprecated
    public static void setPaymentProvide(String provide) { UCAPI.setPaymentProvide(provide); }
    @Deprecated
    public static void setPaymentCurrency(String currency) { UCAPI.setPaymentCurrency(currency); }

    /**
     * This no-argument form forwards to UCAPI.trackRegisteration, a different method from the
     * trackRegistration that the four-argument form above calls.
     */
    @Deprecated
    public static void trackRegisteration() { UCAPI.trackRegisteration(); }
    @Deprecated
    public static void trackRoleCreate() { UCAPI.trackRoleCreate(); }
    @Deprecated
    public static void trackSignin() { UCAPI.trackSignin(); }
    @Deprecated
    public static void trackPayment() { UCAPI.trackPayment(); }
    @Deprecated
    public static void setUserUUID(String uuid) { UCAPI.setUserUUID(uuid); }
    @Deprecated
    public static void setUserID(String userID) { UCAPI.setUserID(userID); }
    @Deprecated
    public static void setUserAge(int age) { UCAPI.setUserAge(age); }
    @Deprecated
    public static void setUserGender(int gender) { UCAPI.setUserGender(gender); }
    @Deprecated
    public static void setUserNickname(String nickname) { UCAPI.setUserNickname(nickname); }
    /**
     * Forwards to the same UCAPI.setChannel that launchApp calls before each launch.
     */
    @Deprecated
    public static void setUserChannel(String channel) { UCAPI.setChannel(channel); }
    @Deprecated
    public static void setRoleID(String roleID) { UCAPI.setRoleID(roleID); }
    @Deprecated
    public static void setRoleLevel(int roleLevel) { UCAPI.setRoleLevel(roleLevel); }
    @Deprecated
    public static void setRoleServer(String roleServer) { UCAPI.setRoleServer(roleServer); }
    @Deprecated
    public static void setPaymentOrderNum(String orderNum) { UCAPI.setPaymentOrderNum(orderNum); }
    @Deprecated
    public static void setPaymentItem(String paymentItem) { UCAPI.setPaymentItem(paymentItem); }
    @Deprecated
    public static void setPaymentMoney(double paymentMoney) { UCAPI.setPaymentMoney(paymentMoney); }
    @Deprecated
    public static void setPaymentCoin(int paymentCoin) { UCAPI.setPaymentCoin(paymentCoin); }

    /**
     * Unlike every other getter, this is an instance method, so it needs a UniCloud object even
     * though it reads only the static deviceId. It logs the value at error level under the tag
     * "unicloud" before returning it. The toString call throws NullPointerException when deviceId
     * is null.
     */
    public String getDeviceId2() {
        Log.e("unicloud", deviceId);
        return deviceId.toString();
    }
    /**
     * This getter and the static ones below return the field itself, which is null until some code
     * assigns it; nothing here supplies a default.
     */
    public static String getDeviceId() {
        return deviceId;
    }
    public static String getCountry() {
        return country;
    }
    public static String getChannel() {
        return channel;
    }
    public static String getGameVersion() {
        return gameVersion;
    }
    public static String getOsVersion() {
        return osVersion;
    }
    public static String getPlatform() {
        return platform;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    public static String getNetwork() {
        return network;
    }

    public static String getIp() {
        return ip;
    }

    public static String getTelecom() {
        return telecom;
    }

    /**
     * Returns the utc field as the stored string, with no time parsing or formatting in this
     * class.
     */
    public static String getUTC() {
        return utc;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * The user getters read the User_ fields directly; age and gender come back as strings.
     */
    public static String getUserId() {
        return User_id;
    }
    public static String getUserUuid() {
        return User_uuid;
    }
    public static String getUserAge() {
        return User_age;
    }
    public static String getUserGender() {
        return User_gender;
    }
    public static String getUserNickname() {
        return User_nickname;
    }
    /**
     * The role getters return the Role_ fields, with the level as a string.
     */
    public static String getRoleId() {
        return Role_id;
    }
    public static String getRoleLevel() {
        return Role_level;
    }
    public static String getRoleServer() {
        return Role_server;
    }
}
