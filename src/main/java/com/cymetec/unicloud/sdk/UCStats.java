/*
 * Builds the parameter maps that tracked events carry. Every map starts from
 * createGeneralParameter, which holds the system fields in the UniCloud statics plus the stored
 * user and role fields. Payment, game coin, partner, skill and equipment maps add their own group
 * keys on top. The stored objects are static and shared by every event, so a value set once is
 * sent with each later map that reads it. init must run before the system fields are filled, and
 * initDevice before the device fields are.
 */
package com.cymetec.unicloud.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The values that events carry: the global system info, and the user, role, payment, partner,
 * skill and equipment fields set through UCAPI, which stay set for later events. Keys are
 * "GROUP_GROUP_FIELD", as "EV_EV_COUNT". A null value is left out.
 */
class UCStats {
	static final String VERSION = "1.0.0";
	/**
	 * Read directly by createGeneralParameter and copied into UniCloud.channel only when init
	 * runs.
	 */
	static String channel;
	static final User user = new User();
	static final Role role = new Role();
	static final PurchaseCoin purchaseCoin = new PurchaseCoin();
	static final Attributes partner = new Attributes("PA");
	static final Attributes skill = new Attributes("SK");
	static final Attributes equipment = new Attributes("EQ");

	static class User {
		private String uuid, id, age, gender, nickname;

		void setUuid(String uuid) { this.uuid = uuid; }
		void setId(String id) { this.id = id; }
		void setAge(String age) { this.age = age; }
		void setGender(String gender) { this.gender = gender; }
		void setNickname(String nickname) { this.nickname = nickname; }
	}

	static class Role {
		private String id, server, level;

		void setId(String id) { this.id = id; }
		void setServer(String server) { this.server = server; }
		void setLevel(String level) { this.level = level; }
	}

	static class PurchaseCoin {
		private String orderNum, item, money, coin, provide, currency;

		void setOrderNum(String orderNum) { this.orderNum = orderNum; }
		void setItem(String item) { this.item = item; }
		void setMoney(String money) { this.money = money; }
		void setCoin(String coin) { this.coin = coin; }
		void setProvide(String provide) { this.provide = provide; }
		void setCurrency(String currency) { this.currency = currency; }
	}

	/** The stored fields of partner, skill or equipment events, under one key prefix. */
	static class Attributes {
		private final String prefix;
		private Integer level, experience, combat, fray;
		private Boolean isLeader;
		private String myLeader, source;
		private final List<String> values = new ArrayList<String>();

		Attributes(String prefix) { this.prefix = prefix; }
		void setLevel(Integer level) { this.level = level; }
		void setIsLeader(Boolean isLeader) { this.isLeader = isLeader; }
		void setMyLeader(String myLeader) { this.myLeader = myLeader; }
		void setExperience(Integer experience) { this.experience = experience; }
		void setCombat(Integer combat) { this.combat = combat; }
		void setFray(Integer fray) { this.fray = fray; }
		void setSource(String source) { this.source = source; }
		/**
		 * Values only grow through this method, so the stored list keeps every value inserted so
		 * far.
		 */
		void insertAttribute(String value) { values.add(value); }

		// A null argument leaves the field to its stored value.
		Map<String, String> create(String id, String type, String name, Integer level,
				Boolean isLeader, String myLeader, Integer experience, Integer combat,
				Integer fray, String source, List<String> values) {
			// Only id, type and name have no stored fallback, so a null there simply leaves their
			// key out.
			Map<String, String> map = createGeneralParameter();
			put(map, prefix, "ID", id);
			put(map, prefix, "TYPE", type);
			put(map, prefix, "NAME", name);
			put(map, prefix, "LEVEL", or(level, this.level));
			put(map, prefix, "IS_LEADER", or(isLeader, this.isLeader));
			put(map, prefix, "MY_LEADER", or(myLeader, this.myLeader));
			put(map, prefix, "EXPERIENCE", or(experience, this.experience));
			put(map, prefix, "COMBAT", or(combat, this.combat));
			put(map, prefix, "FRAY", or(fray, this.fray));
			put(map, prefix, "SOURCE", or(source, this.source));
			// A non-null empty list wins over the stored one, so it suppresses VALUES; for
			// ["a","b"] the value is "a,b".
			List<String> list = or(values, this.values);
			put(map, prefix, "VALUES", list.isEmpty() ? null : TextUtils.join(",", list));
			return map;
		}
	}

	/**
	 * A null value falls back to the stored one, so a stored field stays in later events until it
	 * is set again.
	 */
	private static <T> T or(T value, T stored) {
		return value != null ? value : stored;
	}

	/**
	 * Builds the key from the group twice, so put(map, "PC", "ITEM", "gem") stores "PC_PC_ITEM" =
	 * "gem". A null value adds nothing and leaves any key already in the map.
	 */
	private static void put(Map<String, String> map, String group, String field, Object value) {
		if (value != null) {
			map.put(group + "_" + group + "_" + field, String.valueOf(value));
		}
	}

	/** The global system info that needs no context. */
	static void init() {
		UniCloud.channel = channel;
		UniCloud.osVersion = Build.VERSION.RELEASE;
		UniCloud.platform = "Android";
		UniCloud.deviceType = Build.MODEL;
		UniCloud.country = Locale.getDefault().getCountry();
		// The "Z" pattern gives the current zone offset, for example "+0800", taken at the time
		// init runs.
		UniCloud.utc = new SimpleDateFormat("Z", Locale.US).format(new Date());
		UniCloud.version = VERSION;
		// The system resources give the whole display size in pixels, as in "1080x1920".
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		UniCloud.screenSize = dm.widthPixels + "x" + dm.heightPixels;
		UniCloud.ip = localIp();
	}

	/** The global system info that is read through the tracked activity. */
	static void initDevice(Context context) {
		UniCloud.deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			UniCloud.gameVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			UniCloud.gameVersion = null;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// "NONE" is stored when there is no active network or it is not connected; otherwise it is
		// the type name, such as "WIFI".
		UniCloud.network = (info != null && info.isConnected()) ? info.getTypeName() : "NONE";
		UniCloud.telecom = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	private static String localIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface to read: the ip stays unknown
		}
		return "127.0.0.1";
	}

	/**
	 * A new map each call, so callers can add to it freely; unset fields are left out because put
	 * skips nulls.
	 */
	static Map<String, String> createGeneralParameter() {
		Map<String, String> map = new HashMap<String, String>();
		put(map, "SY", "DEVICE_ID", UniCloud.deviceId);
		put(map, "SY", "COUNTRY", UniCloud.country);
		put(map, "SY", "CHANNEL", channel);
		put(map, "SY", "GAME_VERSION", UniCloud.gameVersion);
		put(map, "SY", "OS_VERSION", UniCloud.osVersion);
		put(map, "SY", "PLATFORM", UniCloud.platform);
		put(map, "SY", "SCREEN_SIZE", UniCloud.screenSize);
		put(map, "SY", "NETWORK", UniCloud.network);
		put(map, "SY", "IP", UniCloud.ip);
		put(map, "SY", "TELECOM", UniCloud.telecom);
		put(map, "SY", "UTC", UniCloud.utc);
		put(map, "SY", "DEVICE_TYPE", UniCloud.deviceType);
		put(map, "SY", "VERSION", UniCloud.version);
		put(map, "US", "UUID", user.uuid);
		put(map, "US", "ID", user.id);
		put(map, "US", "AGE", user.age);
		put(map, "US", "GENDER", user.gender);
		put(map, "US", "NICKNAME", user.nickname);
		put(map, "RO", "ID", role.id);
		put(map, "RO", "SERVER", role.server);
		put(map, "RO", "LEVEL", role.level);
		return map;
	}

	/**
	 * Caller values are added last, so a caller key overrides a general field of the same name.
	 */
	static Map<String, String> mergeGeneralParameter(Map<String, String> parameters) {
		Map<String, String> map = createGeneralParameter();
		if (parameters != null) {
			map.putAll(parameters);
		}
		return map;
	}

	static Map<String, String> createPaymentParameter(String orderNum, String item, double money,
			int coin, String provide, String currency) {
		// The money double and coin int go through String.valueOf, so 0.99 becomes "0.99", 100.0
		// becomes "100.0" and 50 becomes "50".
		return payment(orderNum, item, String.valueOf(money), String.valueOf(coin), provide, currency);
	}

	/**
	 * Uses the stored purchase fields; any that were never set are left out.
	 */
	static Map<String, String> createPaymentParameter() {
		return payment(purchaseCoin.orderNum, purchaseCoin.item, purchaseCoin.money,
				purchaseCoin.coin, purchaseCoin.provide, purchaseCoin.currency);
	}

	private static Map<String, String> payment(String orderNum, String item, String money,
			String coin, String provide, String currency) {
		Map<String, String> map = createGeneralParameter();
		put(map, "PC", "ORDER_NUM", orderNum);
		put(map, "PC", "ITEM", item);
		put(map, "PC", "MONEY", money);
		put(map, "PC", "COIN", coin);
		put(map, "PC", "PROVIDE", provide);
		put(map, "PC", "CURRENCY", currency);
		return map;
	}

	static Map<String, String> createGameCoinParameter(String coinType, long coinAmount,
			String itemType, String item) {
		Map<String, String> map = createGeneralParameter();
		put(map, "GC", "TYPE", coinType);
		// The long amount is put as an Object, so String.valueOf turns 1500 into "1500".
		put(map, "GC", "AMOUNT", coinAmount);
		put(map, "GC", "ITEM_TYPE", itemType);
		put(map, "GC", "ITEM", item);
		return map;
	}

	static Map<String, String> createPartnerParameter(String id, String type, String name) {
		// Passes every optional field as null, so the stored level, leader, experience, combat,
		// fray, source and values all apply.
		return partner.create(id, type, name, null, null, null, null, null, null, null, null);
	}

	static Map<String, String> createPartnerParameter(String id, String type, String name, int level) {
		// The int level is boxed and never null, so it always replaces the stored level for this
		// event.
		return partner.create(id, type, name, level, null, null, null, null, null, null, null);
	}

	static Map<String, String> createPartnerParameter(String id, String type, String name,
			Integer level, Boolean isLeader, String myLeader, Integer experience, Integer combat,
			String source, List<String> values) {
		// Fray is passed as null, so a stored partner fray is still sent.
		return partner.create(id, type, name, level, isLeader, myLeader, experience, combat, null,
				source, values);
	}

	static Map<String, String> createSkillParameter(String id, String name) {
		// Passing null for type leaves it out, since type has no stored fallback.
		return skill.create(id, null, name, null, null, null, null, null, null, null, null);
	}

	static Map<String, String> createSkillParameter(String id, String name, int level) {
		return skill.create(id, null, name, level, null, null, null, null, null, null, null);
	}

	static Map<String, String> createSkillParameter(String id, String name, Integer level,
			Boolean isLeader, Integer experience, String source, List<String> values) {
		// Type, my-leader, combat and fray are passed as null, so type is left out and the stored
		// values of the other three are sent.
		return skill.create(id, null, name, level, isLeader, null, experience, null, null, source,
				values);
	}

	static Map<String, String> createEquipmentParameter(String id, String type) {
		// Name is passed as null, so equipment events carry no EQ_EQ_NAME key.
		return equipment.create(id, type, null, null, null, null, null, null, null, null, null);
	}

	static Map<String, String> createEquipmentParameter(String id, String type, int level) {
		return equipment.create(id, type, null, level, null, null, null, null, null, null, null);
	}

	static Map<String, String> createEquipmentParameter(String id, String type, Integer level,
			Boolean isLeader, Integer experience, Integer fray, String source, List<String> values) {
		// Name, my-leader and combat are passed as null, so name is left out and the stored
		// my-leader and combat apply.
		return equipment.create(id, type, null, level, isLeader, null, experience, null, fray,
				source, values);
	}
}
