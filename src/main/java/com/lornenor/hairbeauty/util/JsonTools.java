/*
 * Turns JSON response text into lists or single objects of the app's data classes, such as
 * reminders, orders, rankings, pictures, prices, payments and satisfaction counts. Nearly every
 * method parses the text, walks the array under a fixed key and copies named fields through
 * JsonGetUtil into a fresh bean per element. The one exception is getPayInfos, which takes an
 * already parsed object instead of text. The methods share no state, so they can be called in any
 * order. A JSONException is printed and swallowed, and the caller still gets the list or object
 * built up to that point, never null.
 */
package com.lornenor.hairbeauty.util;

import android.util.Log;

import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.bean.OrderItemInfo;
import com.lornenor.hairbeauty.bean.Pair;
import com.lornenor.hairbeauty.bean.PayItemInfo;
import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.bean.RankingItemInfo;
import com.lornenor.hairbeauty.bean.RemindItemInfo;
import com.lornenor.hairbeauty.bean.SatisfactionItemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers only; each method builds its own result, so none depends on another having run
 * first.
 */
public class JsonTools {

	/**
	 * 解析提醒列表
	 */
	public static List<RemindItemInfo> getRemindInfos(String content) {
		// Created before the try so that the catch path can return it; with malformed text or no
		// "items" key it comes back empty.
		List<RemindItemInfo> remindInfoList = new ArrayList<RemindItemInfo>();
		try {
			// Parse failure here or at getJSONArray jumps to the catch with nothing added; a
			// failure on a later element leaves the earlier reminders in the list.
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				RemindItemInfo remindItemInfo = new RemindItemInfo();
				remindItemInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				remindItemInfo.setTitle(JsonGetUtil.getString(jsonItem,
						"title"));

				remindItemInfo.setUser_id(JsonGetUtil.getString(jsonItem,
						"user_id"));
				remindItemInfo.setUser_alias(JsonGetUtil.getString(jsonItem,
						"user_alias"));
				remindItemInfo.setUser_avatar(JsonGetUtil.getString(jsonItem,
						"user_avatar"));
				remindItemInfo.setPrice(JsonGetUtil.getString(jsonItem, "price"));
				remindItemInfo.setIs_dial(JsonGetUtil.getString(jsonItem, "is_dial"));
				// Both dates are read as raw strings first so they can be normalised together
				// below.
				String create_time = JsonGetUtil.getString(jsonItem,
						"create_time");
				String client_next = JsonGetUtil.getString(jsonItem,
						"client_next");
				// A new formatter per element; SimpleDateFormat keeps parse state, so one instance
				// is not shared across threads.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// Parsing with "yyyy-MM-dd" reads only the leading date and ignores trailing text,
				// so a value shaped like "yyyy-MM-dd HH:mm:ss" comes back as just its
				// year-month-day part; the default lenient mode rolls an out-of-range month or day
				// over instead of failing.
				try {
					Date date1 = format.parse(create_time);
					create_time = format.format(date1);
					// If create_time parsed but client_next fails, create_time is already
					// reformatted while client_next keeps its raw text; if create_time fails,
					// neither is changed.
					Date date2 = format.parse(client_next);
					client_next = format.format(date2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Set after the formatting step so the bean receives the trimmed value, not the
				// raw one.
				remindItemInfo.setCreate_time(create_time);

				remindItemInfo.setClient_name(JsonGetUtil.getString(jsonItem,
						"client_name"));

				remindItemInfo.setClient_phone(JsonGetUtil.getString(jsonItem,
						"client_phone"));
				remindItemInfo.setClient_item(JsonGetUtil.getInt(jsonItem,
						"client_item"));
				remindItemInfo.setClient_item_name(JsonGetUtil.getString(
						jsonItem, "client_item_name"));

				// Uses the client_next local, which holds the reformatted date when parsing
				// succeeded.
				remindItemInfo.setClient_next(client_next);
				remindItemInfo.setClient_advance(JsonGetUtil.getInt(jsonItem,
						"client_advance"));
				remindItemInfo.setClient_next_item(JsonGetUtil.getInt(jsonItem,
						"client_next_item"));
				remindItemInfo.setClient_next_name(JsonGetUtil.getString(
						jsonItem, "client_next_name"));

				remindItemInfo.setClient_image_items(JsonGetUtil.getString(
						jsonItem, "client_image_items"));

				remindItemInfo.setClient_audio(JsonGetUtil.getString(jsonItem,
						"client_audio"));
				remindInfoList.add(remindItemInfo);
			}
			// Same list instance as the catch path returns; callers always get a non-null list.
			return remindInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remindInfoList;
	}

	/**
	 * 解析个人订单列表
	 */
	public static List<RemindItemInfo> getPersonalOrderInfos(String content) {
		// Reuses RemindItemInfo for order rows, so fields carry order data under reminder names,
		// as mapped below.
		List<RemindItemInfo> personalOrderInfoList = new ArrayList<RemindItemInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				RemindItemInfo infoItem = new RemindItemInfo();
				infoItem.setId(JsonGetUtil.getInt(jsonItem, "id"));
				// group_id is stored in the user_alias field; screens reading this list must look
				// there for it.
				infoItem.setUser_alias(JsonGetUtil
						.getString(jsonItem, "group_id"));
				String day = JsonGetUtil.getString(jsonItem, "day");
				// Same date normalisation as for reminders: a parse failure leaves "day" raw and
				// the item is still kept.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date2 = format.parse(day);
					day = format.format(date2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The order day goes into client_next, the order type into client_next_item and
				// its name into client_next_name.
				infoItem.setClient_next(day);
				infoItem.setClient_next_item(JsonGetUtil.getInt(jsonItem,
						"type"));
				infoItem.setClient_next_name(JsonGetUtil.getString(jsonItem,
						"type_name"));

				infoItem.setClient_name(JsonGetUtil.getString(jsonItem,
						"cus_name"));

				infoItem.setClient_phone(JsonGetUtil.getString(jsonItem,
						"cus_phone"));
				// The order status is kept in client_item, and the "time" value in create_time
				// without date reformatting.
				infoItem.setClient_item(JsonGetUtil
						.getInt(jsonItem, "status"));
				infoItem.setCreate_time(JsonGetUtil
						.getString(jsonItem, "time"));

				infoItem.setC_isShow(JsonGetUtil
						.getString(jsonItem, "C_isShow"));

				personalOrderInfoList.add(infoItem);
			}
			return personalOrderInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personalOrderInfoList;
	}

	/**
	 * 解析管理员订单列表
	 */
	public static List<OrderItemInfo> getAdminOrderInfos(String content) {
		// Unlike getPersonalOrderInfos, every field here, id included, is read as a string into
		// OrderItemInfo under its own name.
		List<OrderItemInfo> adminOrderInfoList = new ArrayList<OrderItemInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);

				OrderItemInfo infoItem = new OrderItemInfo();
				infoItem.setId(JsonGetUtil.getString(jsonItem, "id"));
				infoItem.setAlias(JsonGetUtil.getString(jsonItem, "alias"));
				infoItem.setAvatar(JsonGetUtil.getString(jsonItem, "avatar"));
				infoItem.setUser(JsonGetUtil.getString(jsonItem, "user"));
				infoItem.setCus_name(JsonGetUtil.getString(jsonItem,
						"cus_name"));
				infoItem.setGroup_id(JsonGetUtil
						.getString(jsonItem, "group_id"));
				infoItem.setType(JsonGetUtil.getString(jsonItem, "type"));

				infoItem.setType_name(JsonGetUtil.getString(jsonItem,
						"type_name"));
				infoItem.setCus_phone(JsonGetUtil.getString(jsonItem,
						"cus_phone"));
				infoItem.setStatus(JsonGetUtil.getString(jsonItem,
						"status"));
				infoItem.setTime(JsonGetUtil.getString(jsonItem,
						"time"));
				// "day" and "time" are copied as given, with no date parsing, so their format is
				// whatever the response holds.
				infoItem.setDay(JsonGetUtil.getString(jsonItem, "day"));

				infoItem.setIs_member(JsonGetUtil.getString(jsonItem,
						"is_member"));

				infoItem.setSex(JsonGetUtil
						.getString(jsonItem, "sex"));
				infoItem.setAddress(JsonGetUtil.getString(jsonItem,
						"address"));
				infoItem.setIs_remind(JsonGetUtil.getString(jsonItem,
						"is_remind"));
				infoItem.setC_isShow(JsonGetUtil.getString(jsonItem,
						"C_isShow"));

				infoItem.setC_adminIsshow(JsonGetUtil.getString(jsonItem,
						"C_adminIsshow"));

				adminOrderInfoList.add(infoItem);
			}
			return adminOrderInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adminOrderInfoList;
	}

	/**
	 * 解析家族、团队财富榜
	 */
	public static List<FamilyItemInfo> getFamilyInfos(String content) {
		// Builds one FamilyItemInfo per wealth-ranking row; percent_count is read as an int, all
		// other fields except id as strings.
		List<FamilyItemInfo> familyInfoList = new ArrayList<FamilyItemInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				FamilyItemInfo familyItemInfo = new FamilyItemInfo();
				familyItemInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				familyItemInfo.setUser(JsonGetUtil.getString(jsonItem,
						"user"));
				familyItemInfo.setAlias(JsonGetUtil.getString(jsonItem,
						"alias"));
				familyItemInfo.setGroup_id(JsonGetUtil.getString(jsonItem,
						"group_id"));
				familyItemInfo.setAvatar(JsonGetUtil.getString(jsonItem,
						"avatar"));
				familyItemInfo
						.setJob(JsonGetUtil.getString(jsonItem, "job"));
				familyItemInfo.setPhone(JsonGetUtil.getString(jsonItem,
						"phone"));
				familyItemInfo.setMotto(JsonGetUtil.getString(jsonItem,
						"motto"));
				familyItemInfo.setPercent_count(JsonGetUtil.getInt(jsonItem,
						"percent_count"));
				familyInfoList.add(familyItemInfo);
			}
			return familyInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return familyInfoList;
	}

	/**
	 * 解析企业文化
	 */
	public static ArrayList<PictureData> getCorperateInfos(String content) {
		// The picture URL comes from "culture" and the caption from "summary"; getManualInfos and
		// getAnnouncementInfos differ only in the URL key.
		ArrayList<PictureData> pictureList = new ArrayList<PictureData>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PictureData picture = new PictureData();
				picture.setId(JsonGetUtil.getInt(jsonItem, "id"));
				picture.setUrl(JsonGetUtil.getString(jsonItem,
						"culture"));
				picture.setName(JsonGetUtil.getString(jsonItem,
						"summary"));
				pictureList.add(picture);
			}
			return pictureList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pictureList;
	}

	/**
	 * 解析系统手册
	 */
	public static ArrayList<PictureData> getManualInfos(String content) {
		// Same shape as getCorperateInfos, with the URL taken from the "system" key.
		ArrayList<PictureData> pictureList = new ArrayList<PictureData>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PictureData picture = new PictureData();
				picture.setId(JsonGetUtil.getInt(jsonItem, "id"));
				picture.setUrl(JsonGetUtil.getString(jsonItem,
						"system"));
				picture.setName(JsonGetUtil.getString(jsonItem,
						"summary"));
				pictureList.add(picture);
			}
			return pictureList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pictureList;
	}

	/**
	 * 解析公告
	 */
	public static ArrayList<PictureData> getAnnouncementInfos(String content) {
		// Same shape as getCorperateInfos, with the URL taken from the "notice" key.
		ArrayList<PictureData> pictureList = new ArrayList<PictureData>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PictureData picture = new PictureData();
				picture.setId(JsonGetUtil.getInt(jsonItem, "id"));
				picture.setUrl(JsonGetUtil.getString(jsonItem,
						"notice"));
				picture.setName(JsonGetUtil.getString(jsonItem,
						"summary"));
				pictureList.add(picture);
			}
			return pictureList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pictureList;
	}

	/**
	 * 解析发型列表
	 */
	public static ArrayList<PictureData> getHairInfo(String content) {
		// Name is never set here; is_loved is read as an int into the ifCheck flag so the list can
		// mark favourites.
		ArrayList<PictureData> hairInfoList = new ArrayList<PictureData>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PictureData hairTypeInfo = new PictureData();
				hairTypeInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				hairTypeInfo.setUrl(JsonGetUtil.getString(jsonItem,
						"thumb"));
				hairTypeInfo.setIfCheck(JsonGetUtil.getInt(jsonItem, "is_loved"));
				hairInfoList.add(hairTypeInfo);
			}
			return hairInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hairInfoList;
	}

	/**
	 * 解析发型详情列表
	 */
	public static ArrayList<PictureData> getHairDetailInfo(String content) {
		ArrayList<PictureData> hairInfoList = new ArrayList<PictureData>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			// Reads "result_items", not "items"; a response holding only "items" throws at this
			// line and the method returns an empty list.
			JSONArray jsonArray = jsonObj.getJSONArray("result_items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PictureData hairTypeInfo = new PictureData();
				hairTypeInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				hairTypeInfo.setUrl(JsonGetUtil.getString(jsonItem,
						"image"));
				hairTypeInfo.setName(JsonGetUtil.getString(jsonItem,
						"summary"));
				// The thumbnail URL goes in url and the full-size one in bigImage.
				hairTypeInfo.setBigImage(JsonGetUtil.getString(jsonItem,
						"big_image"));
				hairInfoList.add(hairTypeInfo);
			}
			return hairInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hairInfoList;
	}

	/**
	 * 色彩类型
	 */
	public static ArrayList<PictureData> getColorType(String content) {
		// The thumbnail goes in url and the "title" in name.
		ArrayList<PictureData> colorTypeList = new ArrayList<PictureData>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PictureData hairTypeInfo = new PictureData();
				hairTypeInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				hairTypeInfo.setUrl(JsonGetUtil.getString(jsonItem,
						"thumb"));
				hairTypeInfo.setName(JsonGetUtil.getString(jsonItem,
						"title"));
				colorTypeList.add(hairTypeInfo);
			}
			return colorTypeList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return colorTypeList;
	}

	/**
	 * 解析培训列表
	 */
	public static ArrayList<FamilyItemInfo> getTraining(String content) {
		// Training entries reuse FamilyItemInfo: title goes in alias, content in avatar, icon URL
		// in group_id, banner URL in job and clickUrl in motto.
		ArrayList<FamilyItemInfo> familyInfoList = new ArrayList<FamilyItemInfo>();
		try {
			// icon and banner paths are relative to this server root
			String addressPre = System.getProperty("hairbeauty.training", "http://app.example/");
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				FamilyItemInfo familyItemInfo = new FamilyItemInfo();
				familyItemInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				familyItemInfo.setAlias(JsonGetUtil.getString(jsonItem,
						"title"));
				familyItemInfo.setAvatar(JsonGetUtil.getString(jsonItem,
						"content"));
				// Plain concatenation with no separator handling: the fallback prefix ends in a
				// slash, so an icon value "a.png" becomes the prefix followed by "a.png", while
				// one with a leading slash would give a double slash.
				familyItemInfo.setGroup_id(addressPre
						+ JsonGetUtil.getString(jsonItem, "icon"));
				familyItemInfo.setJob(addressPre
						+ JsonGetUtil.getString(jsonItem, "banner_image"));
				// clickUrl gets no prefix, unlike icon and banner_image.
				familyItemInfo.setMotto(JsonGetUtil.getString(jsonItem,
						"clickUrl"));
				familyInfoList.add(familyItemInfo);
			}
			return familyInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return familyInfoList;
	}

	/**
	 * 解析人排行榜
	 */
	public static List<RankingItemInfo> getRankingInfos(String content) {
		// Three count fields are read as ints alongside the person's profile strings to fill one
		// RankingItemInfo per row.
		List<RankingItemInfo> rankingInfoList = new ArrayList<RankingItemInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				RankingItemInfo rankingItemInfo = new RankingItemInfo();
				rankingItemInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				rankingItemInfo.setUser(JsonGetUtil.getString(jsonItem,
						"user"));
				rankingItemInfo.setAlias(JsonGetUtil.getString(jsonItem,
						"alias"));
				rankingItemInfo.setGroup_id(JsonGetUtil.getString(jsonItem,
						"group_id"));
				rankingItemInfo.setAvatar(JsonGetUtil.getString(jsonItem,
						"avatar"));
				rankingItemInfo
						.setJob(JsonGetUtil.getString(jsonItem, "job"));
				rankingItemInfo.setPhone(JsonGetUtil.getString(jsonItem,
						"phone"));
				rankingItemInfo.setClient_item_count(JsonGetUtil.getInt(
						jsonItem, "client_item_count"));
				rankingItemInfo.setRantang_count(JsonGetUtil.getInt(
						jsonItem, "rantang_count"));
				rankingItemInfo
						.setHuli_count(JsonGetUtil.getInt(jsonItem,
								"huli_count"));

				rankingInfoList.add(rankingItemInfo);
			}
			return rankingInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rankingInfoList;
	}

	/**
	 * 解析价格指导
	 */
	public static List<PriceInfo> getPriceInfos(String content) {
		// Price is read as an int, while getPayInfos keeps its price as a string.
		List<PriceInfo> priceInfoList = new ArrayList<PriceInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PriceInfo priceInfo = new PriceInfo();
				priceInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				priceInfo.setTitle(JsonGetUtil.getString(jsonItem,
						"title"));
				priceInfo.setSummary(JsonGetUtil.getString(jsonItem,
						"summary"));
				priceInfo.setThumb(JsonGetUtil.getString(jsonItem,
						"thumb"));
				priceInfo.setPrice(JsonGetUtil.getInt(jsonItem,
						"price"));
				priceInfoList.add(priceInfo);
			}
			return priceInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return priceInfoList;
	}

	/**
	 * 解析获取个人信息
	 */
	public static PersonalInfo getPersonalInfos(String content) {
		// Reads fields from the top-level object, with no "items" array; on malformed text it
		// returns a PersonalInfo with nothing set.
		PersonalInfo personalInfo = new PersonalInfo();
		try {
			JSONObject jsonObj = new JSONObject(content);
			personalInfo.setGroup_id(JsonGetUtil.getString(jsonObj,
					"group_id"));
			// Role is the only numeric field; the rest are strings.
			personalInfo.setRole(JsonGetUtil.getInt(jsonObj, "role"));
			personalInfo.setUser(JsonGetUtil.getString(jsonObj, "user"));
			personalInfo
					.setAlias(JsonGetUtil.getString(jsonObj, "alias"));
			// The "avatar" value goes through the setter spelled setAvater.
			personalInfo
					.setAvater(JsonGetUtil.getString(jsonObj, "avatar"));
			personalInfo.setJob(JsonGetUtil.getString(jsonObj, "job"));
			personalInfo.setPhone(JsonGetUtil.getString(jsonObj, "phone"));
			personalInfo.setMotto(JsonGetUtil.getString(jsonObj, "motto"));
			personalInfo
					.setName(JsonGetUtil.getString(jsonObj, "name"));
			return personalInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personalInfo;
	}

	/**
	 * Reads satisfaction totals and their per_ counterparts from the top-level object, all as
	 * strings, with no numeric checks.
	 */
	public static SatisfactionItemInfo getSatisfactionInfo(String content) {
		// Returned even when parsing fails, so callers get a bean whose fields keep their defaults
		// rather than null.
		SatisfactionItemInfo satisfactionItemInfo = new SatisfactionItemInfo();
		try {
			JSONObject jsonObj = new JSONObject(content);
			satisfactionItemInfo.setUser(JsonGetUtil
					.getString(jsonObj, "user"));
			satisfactionItemInfo.setMost_count(JsonGetUtil.getString(jsonObj,
					"most_count"));
			satisfactionItemInfo.setPer_most_count(JsonGetUtil.getString(
					jsonObj, "per_most_count"));
			satisfactionItemInfo
					.setMore_count(JsonGetUtil.getString(jsonObj,
							"more_count"));
			satisfactionItemInfo.setPer_more_count(JsonGetUtil.getString(
					jsonObj, "per_more_count"));
			satisfactionItemInfo
					.setLess_count(JsonGetUtil.getString(jsonObj,
							"less_count"));
			satisfactionItemInfo.setPer_less_count(JsonGetUtil.getString(
					jsonObj, "per_less_count"));
			return satisfactionItemInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return satisfactionItemInfo;
	}



	/**
	 * Takes an already parsed object, so only getJSONArray and per-element access can throw
	 * JSONException; a null argument throws NullPointerException, which the catch does not handle.
	 */
	public static List<PayItemInfo> getPayInfos(JSONObject content) {
		List<PayItemInfo> priceInfoList = new ArrayList<PayItemInfo>();
		try {
			JSONArray jsonArray = content.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PayItemInfo familyItemInfo = new PayItemInfo();
				familyItemInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				familyItemInfo.setPrice(JsonGetUtil.getString(jsonItem,
						"price"));
				familyItemInfo.setBuy_count(JsonGetUtil.getString(jsonItem,
						"buy_count"));
				familyItemInfo.setDate(JsonGetUtil.getString(jsonItem,
						"date"));
				familyItemInfo.setType(JsonGetUtil.getString(jsonItem,
						"type"));
				familyItemInfo.setDescription(JsonGetUtil.getString(jsonItem,
						"description"));
				familyItemInfo.setName(JsonGetUtil.getString(jsonItem, "name"));
				// Logs buy_count and description run together with no separator, once per element.
				Log.i("Tag",
						familyItemInfo.getBuy_count()
								+ familyItemInfo.getDescription());
				priceInfoList.add(familyItemInfo);
			}
			return priceInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return priceInfoList;
	}

	/**
	 * Same per-item mapping as getPayInfos, but it parses the text first, so malformed input also
	 * ends in the empty-list path.
	 */
	public static List<PayItemInfo> getOnlinePayInfos(String content) {
		List<PayItemInfo> priceInfoList = new ArrayList<PayItemInfo>();
		try {
			JSONObject jsonObj = new JSONObject(content);

			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				PayItemInfo familyItemInfo = new PayItemInfo();
				familyItemInfo.setId(JsonGetUtil.getInt(jsonItem, "id"));
				familyItemInfo.setPrice(JsonGetUtil.getString(jsonItem,
						"price"));
				familyItemInfo.setBuy_count(JsonGetUtil.getString(jsonItem,
						"buy_count"));
				familyItemInfo.setDate(JsonGetUtil.getString(jsonItem,
						"date"));
				familyItemInfo.setType(JsonGetUtil.getString(jsonItem,
						"type"));
				familyItemInfo.setDescription(JsonGetUtil.getString(jsonItem,
						"description"));
				familyItemInfo.setName(JsonGetUtil.getString(jsonItem, "name"));
				Log.i("Tag",
						familyItemInfo.getBuy_count()
								+ familyItemInfo.getDescription());
				priceInfoList.add(familyItemInfo);
			}
			return priceInfoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return priceInfoList;
	}

	/**
	 * Builds one Pair per element from the "date" string and the per_most_count int, keeping the
	 * order of the response array.
	 */
	public static ArrayList<Pair> getQushi(String content) {

		ArrayList<Pair> pairlist=new ArrayList<Pair>();
		try {
			JSONObject jsonObj = new JSONObject(content);
			JSONArray jsonArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
			// per_most_count is read as an int here, while getSatisfactionInfo reads the same key
			// as a string.
			Pair pair=new Pair(JsonGetUtil.getString(jsonItem, "date"),JsonGetUtil.getInt(jsonItem, "per_most_count"));
				
			pairlist.add(pair);
			}
			// On a failure partway through, the pairs already added are returned.
			return pairlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pairlist;

	}

	/**
	 * Fills only the three total counts; user and the per_ fields are left unset, so this bean is
	 * not interchangeable with one from getSatisfactionInfo.
	 */
	public static SatisfactionItemInfo getzonglan(String content) {
		SatisfactionItemInfo satisfactionItemInfo = new SatisfactionItemInfo();
		try {
			JSONObject jsonObj = new JSONObject(content);
			satisfactionItemInfo.setMost_count(JsonGetUtil.getString(jsonObj,
					"most_count"));
			satisfactionItemInfo.setMore_count(JsonGetUtil.getString(jsonObj,
					"more_count"));
			satisfactionItemInfo
					.setLess_count(JsonGetUtil.getString(jsonObj,
							"less_count"));

			// Returns the same instance on success or failure, never null.
			return satisfactionItemInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return satisfactionItemInfo;
	}

}
