/*
 * Forwards an app's event-tracking calls to one shared UCServiceHandler, which a launchApp
 * overload creates and stores in a static field. Each track method builds a string-to-string
 * parameter map with a UCStats builder and passes it, under a fixed event name such as "signin" or
 * "use_skill", to trackEvent, which calls the handler. The setter methods write straight into the
 * static UCStats objects (user, role, purchaseCoin, partner, skill, equipment, channel) and do not
 * check for a handler, so they work before launch. A launchApp overload must run before tracking,
 * enable or pause calls do anything: until then the handler is null, so these calls return false
 * or null, or only log "UniCloud service not found" when a logger exists. onResume sets the logger
 * but never creates a handler.
 */
package com.cymetec.unicloud.sdk;

import android.app.Activity;
import android.content.Context;

import com.cymetec.unicloud.define.Server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UCAPI {
	/**
	 * Set only by initAPI and onResume, so it stays null until a launchApp overload or onResume
	 * has run; every error path checks it for null before logging.
	 */
	private static IUCLogger logger;
	/**
	 * Null until the first launchApp call; each later launchApp replaces it with a new handler,
	 * and every forwarding method and getter reads whichever one is current.
	 */
	private static UCServiceHandler ucServiceHandler;

	// Launch app
	static void launchApp(Activity tracked) {
		// initAPI must come first: it sets the logger and runs UCStats.init before the parameter
		// map is built from UCStats.
		initAPI();
		final Map<String, String> params = UCStats.createGeneralParameter();
		// This overload builds the handler without an app token or environment; calling launchApp
		// again drops the previous handler reference and keeps only this one.
		ucServiceHandler = new UCServiceHandler(tracked, params);
	}

	static void launchApp(Activity tracked, Map<String, String> parameters) {
		initAPI();
		// This Debug call relies on initAPI having just set the logger.
		logger.Debug("launchApp with parameters");
		// Unlike createGeneralParameter, the merge call takes the caller's map as well as the
		// UCStats general fields when building the map the handler gets.
		final Map<String, String> params = UCStats
				.mergeGeneralParameter(parameters);
		ucServiceHandler = new UCServiceHandler(tracked, params);
	}

	static void launchApp(Activity tracked, String appToken,
			String environment, boolean sandbox) {
		initAPI();
		final Map<String, String> params = UCStats.createGeneralParameter();
		// The same sandbox flag drives both Server.setSandbox and the env string, so the two always
		// agree: true gives "sandbox", false gives "production".
		Server.setSandbox(sandbox);
		// env comes only from the sandbox flag. The caller's environment string is passed to the
		// handler separately and does not affect it.
		final String env = (sandbox ? "sandbox" : "production");
		// Server.setSandbox runs before the handler is constructed, and the handler receives both
		// the derived env and the caller's environment string.
		ucServiceHandler = new UCServiceHandler(tracked, appToken, env,
				environment, params);
	}

	static void launchApp(Activity tracked, String appToken,
			String environment, boolean sandbox, Map<String, String> parameters) {
		initAPI();
		logger.Debug("launchApp with parameters");
		final Map<String, String> params = UCStats
				.mergeGeneralParameter(parameters);
		// Same sandbox-to-env mapping as the four-argument overload, with the caller's parameters
		// merged into the map instead.
		Server.setSandbox(sandbox);
		final String env = (sandbox ? "sandbox" : "production");
		ucServiceHandler = new UCServiceHandler(tracked, appToken, env,
				environment, params);
	}

	// Enable/Disable tracking
	static Boolean isEnabled() {
		// Defaults to false, so a call before launchApp returns false instead of throwing.
		Boolean result = false;
		try {
			// With no handler, this call throws NullPointerException, which the catch below turns
			// into a log line; a NullPointerException thrown inside the handler's own isEnabled is
			// caught the same way.
			result = ucServiceHandler.isEnabled();
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
		return result;
	}

	static void setEnable(boolean enabled) {
		try {
			// Before launchApp the flag is not stored anywhere, because there is no handler to
			// hold it; the call is only logged.
			ucServiceHandler.setEnabled(enabled);
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
	}

	// Pause tracking
	static void onPause(Activity tracked) {
		try {
			// If neither launchApp nor onResume has run, logger is null, so this Debug call throws
			// inside the try and the catch, seeing a null logger, logs nothing.
			logger.Debug("onPause");
			final Map<String, String> params = UCStats.createGeneralParameter();
			ucServiceHandler.onPause(tracked, params);
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
	}

	static void onPause(Activity tracked, Map<String, String> parameters) {
		try {
			logger.Debug("onPause with parameters");
			// Merges the caller's parameters with the UCStats general fields, as the parameterised
			// launchApp does.
			final Map<String, String> params = UCStats
					.mergeGeneralParameter(parameters);
			ucServiceHandler.onPause(tracked, params);
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
	}

	static void onResume(Activity tracked) {
		// Fetches the logger on every resume, so a resume before any launchApp can still log the
		// missing-handler error; it does not run UCStats.init.
		logger = UCFactory.GetLogger();
		if (ucServiceHandler == null) {
			// A resume without a handler is only logged, and no handler is created here.
			logger.Error("UniCloud service not found");
		} else {
			ucServiceHandler.onResume(tracked);
		}
	}

	// Basic event tracking.
	static void trackEvent(String eventToken) {
		// Passes a null map, so the handler receives no extra parameters for this event.
		trackEvent(eventToken, null);
	}

	static void trackEvent(String eventToken, Map<String, String> parameter) {
		try {
			// All track methods in this class end up here; a missing handler is caught as
			// NullPointerException and logged.
			ucServiceHandler.trackEvent(eventToken, parameter);
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
	}

	// count number of events.
	static void trackEvent(String eventToken, Map<String, String> parameter,
			int count) {
		// A null map is replaced by a new HashMap so the count can always be added.
		if (parameter == null) {
			parameter = new HashMap<String, String>();
		}
		// The caller's map is modified in place, so the key stays in it after the call; for
		// example, count 1 adds "EV_EV_COUNT" = "1", which is what every skill and equipment event
		// below sends.
		parameter.put("EV_EV_COUNT", String.valueOf(count));
		trackEvent(eventToken, parameter);
	}

	// IAP tracking
	static void trackRevenue(double amount) {
		// Chains to the three-argument overload with a null event token and null parameter map.
		trackRevenue(amount, null);
	}

	static void trackRevenue(double amount, String eventToken) {
		trackRevenue(amount, eventToken, null);
	}

	static void trackRevenue(double amount, String eventToken,
			Map<String, String> parameter) {
		try {
			// Amount, token and map go to the handler unchanged; as with trackEvent, a missing
			// handler is only logged.
			ucServiceHandler.trackRevenue(amount, eventToken, parameter);
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
	}

	static void setOnFinishedListener(UCOnFinishedListener listener) {
		try {
			// Before launchApp the listener is dropped, not kept for a later handler.
			ucServiceHandler.setOnFinishedListener(listener);
		} catch (NullPointerException e) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		}
	}

	static void trackRegistration(String userUuid, String userId, int userAge,
			int userGender) {
		// The UCStats.user fields are written only when a handler exists, so a call before
		// launchApp stores nothing, unlike setUUID which always stores.
		if (checkHandlerInitialized()) {
			UCStats.user.setUuid(userUuid);
			UCStats.user.setId(userId);
			// Ints become strings with String.valueOf, so age 25 is stored as "25" and gender 1 as
			// "1".
			UCStats.user.setAge(String.valueOf(userAge));
			UCStats.user.setGender(String.valueOf(userGender));
			// The map is built after the setters run, so it is filled from the UCStats state just
			// updated.
			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("registration", parameters);
		}
	}

	static void trackRoleCreate(String userUuid, String pRoleId,
			String pRoleServer, int pRoleLevel, String pUserNickname) {
		// Writes user uuid, role id, server, level and nickname into UCStats before building the
		// map; like trackRegistration, nothing is written without a handler.
		if (checkHandlerInitialized()) {
			UCStats.user.setUuid(userUuid);
			UCStats.role.setId(pRoleId);
			UCStats.role.setServer(pRoleServer);
			UCStats.role.setLevel(String.valueOf(pRoleLevel));
			UCStats.user.setNickname(pUserNickname);
			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("role_create", parameters);
		}
	}

	static void trackSignin(String userUuid, String pRoleId,
			String pRoleServer, int pRoleLevel) {
		// Same fields as trackRoleCreate except the nickname, which is left as it was.
		if (checkHandlerInitialized()) {
			UCStats.user.setUuid(userUuid);
			UCStats.role.setId(pRoleId);
			UCStats.role.setServer(pRoleServer);
			UCStats.role.setLevel(String.valueOf(pRoleLevel));

			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("signin", parameters);
		}
	}

	static void trackLogout() {
		if (checkHandlerInitialized()) {
			// Changes no UCStats state and only sends the current general parameters.
			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("logout", parameters);
		}
	}

	static void trackPayment(String purchaseCoinOrderNum,
			String purchaseCoinItem, double purchaseCoinMoney,
			int purchaseCoinCoin, String paymentProvide, String paymentCurrency) {
		if (checkHandlerInitialized()) {
			// The payment map is built from the arguments given, and UCStats.purchaseCoin is not
			// written here.
			Map<String, String> parameters = UCStats.createPaymentParameter(
					purchaseCoinOrderNum, purchaseCoinItem, purchaseCoinMoney,
					purchaseCoinCoin, paymentProvide, paymentCurrency);
			trackEvent("purchase_coin", parameters);
		}
	}

	static void trackLevelUp(int level) {
		if (checkHandlerInitialized()) {
			UCStats.role.setLevel(String.valueOf(level));
			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("role_levelup", parameters);
		}
	}

	static void trackConsumeCoin(String coinType, long coinAmount,
			String itemType, String item) {
		if (checkHandlerInitialized()) {
			// Consume and obtain use the same map builder; only the event name differs.
			Map<String, String> parameters = UCStats.createGameCoinParameter(
					coinType, coinAmount, itemType, item);
			trackEvent("consume_coin", parameters);
		}
	}

	static void trackObtainCoin(String coinType, long coinAmount,
			String itemType, String item) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createGameCoinParameter(
					coinType, coinAmount, itemType, item);
			trackEvent("obtain_coin", parameters);
		}
	}

	static void trackPartnerCreate(String partnerId, String partnerType,
			String partnerName) {
		if (checkHandlerInitialized()) {
			// Partner events go through the two-argument trackEvent, so unlike skill and equipment
			// events they carry no "EV_EV_COUNT" entry.
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName);
			trackEvent("partner_create", parameters);
		}
	}

	static void trackPartnerLevelUp(String partnerId, String partnerType,
			String partnerName, int partnerLevel) {
		if (checkHandlerInitialized()) {
			// The level is passed as a primitive int here, so this short overload cannot send a
			// null level.
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName, partnerLevel);
			trackEvent("partner_levelup", parameters);
		}
	}

	static void trackPartnerAdvanced(String partnerId, String partnerType,
			String partnerName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName);
			trackEvent("partner_advanced", parameters);
		}
	}

	static void trackPartnerStrengthen(String partnerId, String partnerType,
			String partnerName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName);
			trackEvent("partner_strengthen", parameters);
		}
	}

	static void trackUsePartner(String partnerId, String partnerType,
			String partnerName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName);
			trackEvent("use_partner", parameters);
		}
	}

	static void trackLearnSkill(String skillId, String skillName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName);
			// The three-argument trackEvent adds "EV_EV_COUNT" = "1" to the map built for this
			// skill.
			trackEvent("learn_skill", parameters, 1);
		}
	}

	static void trackSkillLevelUp(String skillId, String skillName,
			int skillLevel) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName, skillLevel);
			trackEvent("skill_levelup", parameters, 1);
		}
	}

	static void trackSkillAdvanced(String skillId, String skillName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName);
			trackEvent("skill_advanced", parameters, 1);
		}
	}

	static void trackSkillStrengthen(String skillId, String skillName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName);
			trackEvent("skill_strengthen", parameters, 1);
		}
	}

	static void trackUseSkill(String skillId, String skillName) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName);
			trackEvent("use_skill", parameters, 1);
		}
	}

	static void trackEquipmentAbort(String equipmentId, String equipmentType) {
		if (checkHandlerInitialized()) {
			// Every equipment event sends a count of 1 through the three-argument trackEvent, as
			// the skill events do.
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType);
			trackEvent("abort_equipment", parameters, 1);
		}
	}

	static void trackEquipmentAdvanced(String equipmentId, String equipmentType) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType);
			trackEvent("equipment_advanced", parameters, 1);
		}
	}

	static void trackGetEquipment(String equipmentId, String equipmentType) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType);
			trackEvent("get_equipment", parameters, 1);
		}
	}

	static void trackEquipmentLevelUp(String equipmentId,
			String equipmentType, int equipmentLevel) {
		if (checkHandlerInitialized()) {
			// Same as the other equipment events, but the level is passed to the builder as a
			// primitive int.
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel);
			trackEvent("equipment_levelup", parameters, 1);
		}
	}

	static void trackEquipmentStrengthen(String equipmentId,
			String equipmentType) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType);
			trackEvent("equipment_strengthen", parameters, 1);
		}
	}

	static void trackUseEquipment(String equipmentId, String equipmentType) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType);
			trackEvent("use_equipment", parameters, 1);
		}
	}

	static void trackPartnerCreate(String partnerId, String partnerType,
			String partnerName, Integer partnerLevel, Boolean partnerIsLeader,
			String partnerMyLeader, Integer partnerExperience,
			Integer partnerCombat, String partnerSource,
			List<String> partnerValues) {
		if (checkHandlerInitialized()) {
			// The long overloads take boxed Integer and Boolean arguments, so callers may pass
			// null for any of these values; they reach the UCStats builder as given.
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName, partnerLevel,
					partnerIsLeader, partnerMyLeader, partnerExperience,
					partnerCombat, partnerSource, partnerValues);
			trackEvent("partner_create", parameters);
		}
	}

	static void trackPartnerLevelUp(String partnerId, String partnerType,
			String partnerName, int partnerLevel, Boolean partnerIsLeader,
			String partnerMyLeader, Integer partnerExperience,
			Integer partnerCombat, String partnerSource,
			List<String> partnerValues) {
		// partnerLevel is a primitive int in this long overload, unlike the Integer level in the
		// other long partner overloads.
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName, partnerLevel,
					partnerIsLeader, partnerMyLeader, partnerExperience,
					partnerCombat, partnerSource, partnerValues);
			trackEvent("partner_levelup", parameters);
		}
	}

	static void trackPartnerAdvanced(String partnerId, String partnerType,
			String partnerName, Integer partnerLevel, Boolean partnerIsLeader,
			String partnerMyLeader, Integer partnerExperience,
			Integer partnerCombat, String partnerSource,
			List<String> partnerValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName, partnerLevel,
					partnerIsLeader, partnerMyLeader, partnerExperience,
					partnerCombat, partnerSource, partnerValues);
			trackEvent("partner_advanced", parameters);
		}
	}

	static void trackPartnerStrengthen(String partnerId, String partnerType,
			String partnerName, Integer partnerLevel, Boolean partnerIsLeader,
			String partnerMyLeader, Integer partnerExperience,
			Integer partnerCombat, String partnerSource,
			List<String> partnerValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName, partnerLevel,
					partnerIsLeader, partnerMyLeader, partnerExperience,
					partnerCombat, partnerSource, partnerValues);
			trackEvent("partner_strengthen", parameters);
		}
	}

	static void trackUsePartner(String partnerId, String partnerType,
			String partnerName, Integer partnerLevel, Boolean partnerIsLeader,
			String partnerMyLeader, Integer partnerExperience,
			Integer partnerCombat, String partnerSource,
			List<String> partnerValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createPartnerParameter(
					partnerId, partnerType, partnerName, partnerLevel,
					partnerIsLeader, partnerMyLeader, partnerExperience,
					partnerCombat, partnerSource, partnerValues);
			trackEvent("use_partner", parameters);
		}
	}

	static void trackLearnSkill(String skillId, String skillName,
			Integer skillLevel, Boolean skillIsLeader,
			Integer skillExperience, String skillSource,
			List<String> skillValues) {
		if (checkHandlerInitialized()) {
			// The long skill overloads pass every argument to the builder and, like the short
			// ones, add a count of 1.
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName, skillLevel, skillIsLeader,
					skillExperience, skillSource, skillValues);
			trackEvent("learn_skill", parameters, 1);
		}
	}

	static void trackSkillLevelUp(String skillId, String skillName,
			int skillLevel, Boolean skillIsLeader, Integer skillExperience,
			String skillSource, List<String> skillValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName, skillLevel, skillIsLeader,
					skillExperience, skillSource, skillValues);
			trackEvent("skill_levelup", parameters, 1);
		}
	}

	static void trackSkillAdvanced(String skillId, String skillName,
			Integer skillLevel, Boolean skillIsLeader,
			Integer skillExperience, String skillSource,
			List<String> skillValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName, skillLevel, skillIsLeader,
					skillExperience, skillSource, skillValues);
			trackEvent("skill_advanced", parameters, 1);
		}
	}

	static void trackSkillStrengthen(String skillId, String skillName,
			Integer skillLevel, Boolean skillIsLeader,
			Integer skillExperience, String skillSource,
			List<String> skillValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName, skillLevel, skillIsLeader,
					skillExperience, skillSource, skillValues);
			trackEvent("skill_strengthen", parameters, 1);
		}
	}

	static void trackUseSkill(String skillId, String skillName,
			Integer skillLevel, Boolean skillIsLeader,
			Integer skillExperience, String skillSource,
			List<String> skillValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createSkillParameter(
					skillId, skillName, skillLevel, skillIsLeader,
					skillExperience, skillSource, skillValues);
			trackEvent("use_skill", parameters, 1);
		}
	}
	
	static void trackEquipmentAbort(String equipmentId, String equipmentType,
			Integer equipmentLevel, Boolean equipmentIsLeader,
			Integer equipmentExperience,Integer equipmentFray, String equipmentSource,
			List<String> equipmentValues) {
		if (checkHandlerInitialized()) {
			// The long equipment overloads also pass a fray value, which the short ones do not
			// have.
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel,
					equipmentIsLeader, equipmentExperience,equipmentFray,
					equipmentSource, equipmentValues);
			trackEvent("abort_equipment", parameters, 1);
		}
	}
	
	static void trackEquipmentAdvanced(String equipmentId, String equipmentType,
			Integer equipmentLevel, Boolean equipmentIsLeader,
			Integer equipmentExperience,Integer equipmentFray, String equipmentSource,
			List<String> equipmentValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel,
					equipmentIsLeader, equipmentExperience,equipmentFray,
					equipmentSource, equipmentValues);
			trackEvent("equipment_advanced", parameters, 1);
		}
	}
	
	static void trackGetEquipment(String equipmentId, String equipmentType,
			Integer equipmentLevel, Boolean equipmentIsLeader,
			Integer equipmentExperience,Integer equipmentFray, String equipmentSource,
			List<String> equipmentValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel,
					equipmentIsLeader, equipmentExperience,equipmentFray,
					equipmentSource, equipmentValues);
			trackEvent("get_equipment", parameters, 1);
		}
	}

	static void trackEquipmentLevelUp(String equipmentId,
			String equipmentType, int equipmentLevel,
			Boolean equipmentIsLeader, Integer equipmentExperience,Integer equipmentFray,
			String equipmentSource, List<String> equipmentValues) {
		if (checkHandlerInitialized()) {
			// partnerLevel-style difference: the level here is a primitive int, while the other
			// long equipment overloads take a boxed Integer.
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel,
					equipmentIsLeader, equipmentExperience,equipmentFray,
					equipmentSource, equipmentValues);
			trackEvent("equipment_levelup", parameters, 1);
		}
	}

	static void trackEquipmentStrengthen(String equipmentId,
			String equipmentType, Integer equipmentLevel,
			Boolean equipmentIsLeader, Integer equipmentExperience,Integer equipmentFray,
			String equipmentSource, List<String> equipmentValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel,
					equipmentIsLeader, equipmentExperience,equipmentFray,
					equipmentSource, equipmentValues);
			trackEvent("equipment_strengthen", parameters, 1);
		}
	}

	static void trackUseEquipment(String equipmentId, String equipmentType,
			Integer equipmentLevel, Boolean equipmentIsLeader,
			Integer equipmentExperience,Integer equipmentFray, String equipmentSource,
			List<String> equipmentValues) {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createEquipmentParameter(
					equipmentId, equipmentType, equipmentLevel,
					equipmentIsLeader, equipmentExperience,equipmentFray,
					equipmentSource, equipmentValues);
			trackEvent("use_equipment", parameters, 1);
		}
	}

	// 下面是辅佐函数，这些辅佐函数，会再后续的事件来提交时，把前面设置的值一律提交到服务器，这种方式建议使用在整个游戏过程中都固定的字段
	static void setUUID(String uuid) {
		// No handler check here: the uuid is stored even when launchApp has not run.
		UCStats.user.setUuid(uuid);
	}

	static void setChannel(String channel) {
		// Written straight to a static field of UCStats instead of through a setter object.
		UCStats.channel = channel;
	}
	
	static void setPaymentProvide(String provide) {
		UCStats.purchaseCoin.setProvide(provide);
	}
	
	static void setPaymentCurrency(String currency) {
		UCStats.purchaseCoin.setCurrency(currency);
	}
	
	static void setPartnerLevel(Integer level) {
		// The partner setters take boxed values, so null can be stored and is passed to UCStats as
		// is.
		UCStats.partner.setLevel(level);
	}
	
	static void setPartnerIsLeader(Boolean isLeader) {
		UCStats.partner.setIsLeader(isLeader);
	}
	
	static void setPartnerMyLeader(String myLeader) {
		UCStats.partner.setMyLeader(myLeader);
	}
	
	static void setPartnerExperience(Integer experience) {
		UCStats.partner.setExperience(experience);
	}
	
	static void setPartnerCombat(Integer combat) {
		UCStats.partner.setCombat(combat);
	}
	
	static void setPartnerSource(String source) {
		UCStats.partner.setSource(source);
	}
	
	static void insertPartnerValue(String values) {
		// Calls insertAttribute instead of a setter; the same pattern is used for skill and
		// equipment values below.
		UCStats.partner.insertAttribute(values);
	}
	
	static void setSkillLevel(Integer level) {
		UCStats.skill.setLevel(level);
	}
	
	static void setSkillIsLeader(Boolean isLeader) {
		UCStats.skill.setIsLeader(isLeader);
	}
	
	static void setSkillExperience(Integer experience) {
		UCStats.skill.setExperience(experience);
	}
	
	static void setSkillSource(String source) {
		UCStats.skill.setSource(source);
	}
	
	static void insertSkillValue(String value) {
		UCStats.skill.insertAttribute(value);
	}
	
	static void setEquipmentLevel(Integer level) {
		UCStats.equipment.setLevel(level);
	}
	
	static void setEquipmentIsLeader(Boolean isLeader) {
		UCStats.equipment.setIsLeader(isLeader);
	}
	
	static void setEquipmentExperience(Integer experience) {
		UCStats.equipment.setExperience(experience);
	}
	
	static void setEquipmentFray(Integer fray) {
		UCStats.equipment.setFray(fray);
	}
	
	static void setEquipmentSource(String source) {
		UCStats.equipment.setSource(source);
	}
	
	static void insertEquipmentValue(String value) {
		UCStats.equipment.insertAttribute(value);
	}
	
	// Deprecated functions
	@Deprecated
	static void trackRegisteration() {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createGeneralParameter();
			// Unlike trackRegistration with arguments, this sends whatever user fields UCStats
			// already holds and changes none of them.
			trackEvent("registration", parameters);
		}
	}

	@Deprecated
	static void trackRoleCreate() {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("role_create", parameters);
		}
	}

	@Deprecated
	static void trackSignin() {
		if (checkHandlerInitialized()) {
			Map<String, String> parameters = UCStats.createGeneralParameter();
			trackEvent("signin", parameters);
		}
	}

	@Deprecated
	static void trackPayment() {
		if (checkHandlerInitialized()) {
			// Uses the no-argument payment builder, so the map comes from the purchaseCoin fields
			// set earlier, for example by setPaymentOrderNum and setPaymentMoney.
			Map<String, String> parameters = UCStats.createPaymentParameter();
			trackEvent("purchase_coin",parameters);
		}
	}

	@Deprecated
	static void setUserID(String id) {
		// Deprecated setters store without any handler check, as the newer setters do.
		UCStats.user.setId(id);
	}

	@Deprecated
	static void setUserUUID(String uuid) {
		UCStats.user.setUuid(uuid);
	}

	@Deprecated
	static void setUserAge(int age) {
		// The int is stored as a string, so age 30 becomes "30".
		UCStats.user.setAge(String.valueOf(age));
	}

	@Deprecated
	static void setUserGender(int gender) {
		UCStats.user.setGender(String.valueOf(gender));
	}

	@Deprecated
	static void setUserNickname(String name) {
		UCStats.user.setNickname(name);
	}

	@Deprecated
	static void setRoleID(String id) {
		UCStats.role.setId(id);
	}

	@Deprecated
	static void setRoleLevel(int level) {
		UCStats.role.setLevel(String.valueOf(level));
	}

	@Deprecated
	static void setRoleServer(String name) {
		UCStats.role.setServer(name);
	}

	@Deprecated
	static void setPaymentOrderNum(String orderNum) {
		UCStats.purchaseCoin.setOrderNum(orderNum);
	}

	@Deprecated
	static void setPaymentItem(String item) {
		UCStats.purchaseCoin.setItem(item);
	}

	@Deprecated
	static void setPaymentMoney(double money) {
		// String.valueOf on a double keeps the decimal part, so 6 is stored as "6.0" and 0.99 as
		// "0.99".
		UCStats.purchaseCoin.setMoney(String.valueOf(money));
	}

	@Deprecated
	static void setPaymentCoin(int coin) {
		// Coin 60 is stored as "60".
		UCStats.purchaseCoin.setCoin(String.valueOf(coin));
	}

	private static void initAPI() {
		// Every launchApp overload calls this first; it is the only place, besides onResume, that
		// assigns the logger.
		logger = UCFactory.GetLogger();
		UCStats.init();
	}

	/**
	 * Returns true only when a handler exists; when it does not, it logs the error only if a
	 * logger has been set, and the caller then skips its state updates and the event.
	 */
	private static boolean checkHandlerInitialized() {
		boolean result = false;
		if (ucServiceHandler == null) {
			if (logger != null) {
				logger.Error("UniCloud service not found");
			}
		} else {
			result = true;
		}
		return result;
	}

	static String getAppToken() {
		// Returns null before the first launchApp instead of throwing.
		return ucServiceHandler != null? ucServiceHandler.getAppToken() : null;
	}

	static Context getAppContext() {
		// Like getAppToken, this gives null until a handler exists.
		return ucServiceHandler != null ? ucServiceHandler.getAppContext() : null;
	}
}
