/*
 * Holds process-wide static state for the safety module: endpoint URLs under one base address,
 * login values and shared dropdown lists. Every URL field is concatenated from BASE_URL once,
 * while the class initializes, so reassigning BASE_URL later leaves them unchanged. 38 of the 50
 * URLs end in "?token=", so a caller appends the token value directly. All fields are public,
 * static and non-final, so any class can read or replace them.
 */
package com.britevel.cre.crv.portal.safe.util;

import com.britevel.cre.crv.portal.safe.data.InsuranceSpecialRateItemData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	
	/**
	 * Only the initializers below read this. For example, SAFE_UPLOAD_FILE_URL becomes this value
	 * followed by mobile/upPic.action, fixed from class load on.
	 */
	public static String BASE_URL = "https://app.example/smp/";
	
	//用户信息
	public static String funs = "";
	/**
	 * Shared mutable value visible to every class in the process; nothing in this class assigns it
	 * after initialization.
	 */
	public static String token = "";
	public static String SAFE_USER_LOGIN_RUL =    BASE_URL + "mobile/mobileLogin.action";//登陆
	public static String SAFE_SYS_AUTH_URL =    BASE_URL + "mobile/isSafeSysAuth.action";//获取系统权限
	/**
	 * Ends with the parameter name and an empty value, so the string is complete only after the
	 * caller appends the token itself.
	 */
	public static String MOBILE_CAN_HANDLE_URL =    BASE_URL + "mobile/getMobileCanHandle.action?token=";//验证用户token是否可用
	public static String SAFE_GET_DICT_INFO_URL =    BASE_URL + "mobile/getDictInfo.action?token=";//获取字典信息		
	public static String SAFE_GET_ACCD_DATA_URL =    BASE_URL + "mobile/getMobileAccdDataRel.action?token=";//获取事故相关数据
	public static String SAFE_GET_DICT_REASON_URL =    BASE_URL + "mobile/getDictReason.action?token=";//获取原因字典
	public static String SAFE_GET_BU_URL =    BASE_URL + "mobile/getAccdBuList.action?token=";//所属BU
	public static String SAFE_GET_CITY_URL =    BASE_URL + "mobile/getAccdCityList.action?token=";//城市
	public static String SAFE_GET_STORE_URL=    BASE_URL + "mobile/getAccdStoreList.action?token=";//门店
	/**
	 * Has no query string, unlike the lookup URLs around it.
	 */
	public static String SAFE_SUBMIT_URL =    BASE_URL + "mobile/saveAccdInfo.action";//提交保存
	public static String SAFE_GET_DETAIL_URL =    BASE_URL + "mobile/getAccdInfoById.action?token=";//详情
	public static String SAFE_GET_PROGRESS_LIST_URL =    BASE_URL + "mobile/getMobileAccdInfoList.action?token=";//获取事故上报列表
	public static String SAFE_GET_PROGRESS_SCREENING_LIST_URL =    BASE_URL + "mobile/getQueryParamList.action?token=";//获取事故上报列表筛选条件或用于安防损失报表列表筛选条件
	public static String SAFE_GET_STATISTICAL_LIST_URL =    BASE_URL + "mobile/getMobileAccdTx.action?token=";//获取事故统计分析
	public static String SAFE_UPLOAD_FILE_URL =    BASE_URL + "mobile/upPic.action";//上传图片
	
	
	
	//处理方式
	public static List<InsuranceSpinnerItemData> handleTypeList  = new ArrayList<>();
	
	static{
		// This block runs after the handleTypeList initializer only because it appears later in
		// the source. Placed above the field declaration, it would add to a still-null list.
		InsuranceSpinnerItemData itemData1 = new InsuranceSpinnerItemData();
		itemData1.setText("投保");
		itemData1.setValue("4");
		InsuranceSpinnerItemData itemData2 = new InsuranceSpinnerItemData();
		itemData2.setText("退保");
		itemData2.setValue("6");
		// Fixes the order: index 0 has text 投保 and value "4", index 1 has text 退保 and value "6".
		// Any code that adds to or changes this list changes it for every later reader.
		handleTypeList.add(itemData1);
		handleTypeList.add(itemData2);
								
	}
	
	/**
	 * No initializer, so both lists stay null until some code assigns them; readers must handle
	 * null.
	 */
	public static List<InsuranceSpinnerItemData> buList;
	public static List<InsuranceSpinnerItemData> carBUList;
	
	/**
	 * Also null until assigned elsewhere.
	 */
	public static List<InsuranceSpecialRateItemData> specialRateItemDatas;
	
	public static String GET_MOBILE_SAFE_BU_LIST_URL =  BASE_URL + "mobile/getMobileSafeBuList.action?token=";//获取工程保险查询事业单位列表
	public static String GET_MOBILE_SAFE_COMPANY_LIST_URL =  BASE_URL + "mobile/getMobileSafeCompanyList.action?token=";//获取工程保险查询公司列表
	public static String GET_MOBILE_SAFE_CAR_TEAM_LIST_URL =  BASE_URL + "mobile/getMobileSafeCarTeamList.action?token=";//获取工程保险查询车队
	public static String GET_MOBILE_SPRATE_BY_TYPE_URL =  BASE_URL + "mobile/getMobileSpRateByType.action?token=";//查询费率
	public static String GET_DSZZRXE_URL =  BASE_URL + "mobile/getMobileSafeDataList.action?token=";//第三者责任保额查询
	/**
	 * Has no token parameter in the URL, like the other save endpoints in this class.
	 */
	public static String SAVE_GCBX_URL =  BASE_URL + "mobile/saveMobileSafeGcbx.action";//保存保险	
	
	public static String GET_MOBILE_SAGE_GCBX_LIST_URL =  BASE_URL + "mobile/getMobileSafeGcbxList.action?token=";//工程保险列表
	public static String GET_MOBILE_SAGE_GCBX_BY_ID_URL =  BASE_URL + "mobile/getMobileSafeGcbxById.action?token=";//工程保险详情
	
	
	public static String GET_ORG_CODE_BY_COMPANY_ID_URL =  BASE_URL + "mobile/getOrgCodeByCompanyId.action?token="; //工程车 公司带出组织代码
	/**
	 * Has no query string, although both neighbouring URLs in this group end in "?token=".
	 */
	public static String GET_CAR_INFO_BY_CAR_FIELD_URL =  BASE_URL + "mobile/getCarInfoByCarField.action"; //工程车 车队信息改变，带出其他信息  1
	public static String GET_MOBILE_CAR_NUMBER_LIST_URL =  BASE_URL + "mobile/getMobileCarNumberList.action?token="; //工程车 车队信息改变，带出号码  2
	
	public static String GET_CAR_DICT_INFO_URL =  BASE_URL + "mobile/getCarDictInfo.action?token=";//获取字典信息用于来源地点外地车性质等
	/**
	 * Has no query string, unlike most of the car-insurance URLs in this group.
	 */
	public static String SAVE_MOBILE_SAFE_CAR_URL =  BASE_URL + "mobile/saveMobileSafeCar.action";//保存或修改车险
	public static String GET_MOBILE_CAR_BX_BY_ID_URL =  BASE_URL + "mobile/getMobileCarBxById.action?token=";//根据车险ID查询车险信息
	/**
	 * This list URL has no query string, so nothing is appended to it in the same way as the
	 * "?token=" URLs.
	 */
	public static String GET_MOBILE_SAFE_CAR_LIST_URL =  BASE_URL + "mobile/getMobileSafeCarList.action";//车险列表
	public static String SUBMIT_MOBILE_SAFE_CAR_URL =  BASE_URL + "mobile/submitMobileSafeCar.action?token=";//提交或审核车险
	public static String GET_MOBILE_SAFE_CAR_BU_LIST_URL =  BASE_URL + "mobile/getMobileSafeCarBuList.action?token=";//查询公司
	
	public static String GET_MOBILE_DANGER_BU_LIST_URL =  BASE_URL + "mobile/getMobileDangerBuList.action?token=";//查询BU
	public static String GET_MOBILE_DANGER_CITY_LIST_URL =  BASE_URL + "mobile/getMobileDangerCityList.action?token=";//查询城市公司
	public static String GET_MOBILE_DANGER_PROPERTY_LIST_URL =  BASE_URL + "mobile/getMobileDangerPropertyList.action?token=";//根据经理人查询物业数据
	public static String GET_MOBILE_DANGER_BASE_DATA_URL =  BASE_URL + "mobile/getMobileDangerBaseData.action?token=";//查询输入框数据		
	public static String GET_MOBILE_DANGER_CS_LIST_URL =  BASE_URL + "mobile/getMobileDangerCsList.action?token="; //查询输入框数据	
	public static String GET_MOBILE_DANGER_YS_LIST_URL =  BASE_URL + "mobile/getMobileDangerYsList.action?token="; //查询输入框数据
	public static String QUERY_MOBILE_PROPERTY_YTLX_URL =  BASE_URL + "mobile/queryMobilePropertyYtlx.action?token="; //查询商城或公寓数据	
	public static String QUERY_MOBILE_SELYJYA_LIST_URL =  BASE_URL + "mobile/queryMobileSelYjyaList.action?token="; //查询隐患类型	
	public static String GET_MOBILE_YEAR_LIST_URL =  BASE_URL + "mobile/getMobileYearList.action?token="; //所有已建公司所有年份	
	public static String SAVE_MOBILE_DANGER_WXY_URL =  BASE_URL + "mobile/saveMobileDangerWxy.action";//保存或修改危险源
	/**
	 * Ends with a bare "?" rather than "?token=", so the caller must supply the whole query
	 * string, including any token parameter.
	 */
	public static String QUERY_MOBILE_DANGER_WXY_LIST_URL =  BASE_URL + "mobile/queryMobileDangerWxyList.action?"; //查询危险源数据	
	public static String GET_MOBILE_DANGER_WXY_BYID_URL =  BASE_URL + "mobile/getMobileDangerWxyById.action?token=";//根据危险源ID查询危险源信息
	public static String GET_MOBILE_DANGER_WXY_TJ_URL =  BASE_URL + "mobile/getMobileDangerWxyTj.action?token="; //查询安防风险隐患数
	public static String GET_MOBILE_YH_BASEDATA_LIST_URL =  BASE_URL + "mobile/getMobileYhBaseDataList.action?token=";//改善措施，资金报销...
	/**
	 * This save URL carries no query string.
	 */
	public static String SAVE_MOBILE_DANGER_YH_URL =  BASE_URL + "mobile/saveMobileDangerYh.action";//保存或修改隐患
	/**
	 * Like the other list endpoint at 188, this URL has no query string, although the detail URL
	 * that follows it ends in "?token=".
	 */
	public static String QUERY_MOBILE_DANGER_YH_LIST_URL =  BASE_URL + "mobile/queryMobileDangerYhList.action";//隐患list
	public static String GET_MOBILE_DANGER_YH_BY_ID_URL =  BASE_URL + "mobile/getMobileDangerYhById.action?token=";//根据隐患ID查询隐患信息
	public static String GET_MOBILE_DANGER_YH_TJ_URL =  BASE_URL + "mobile/getMobileDangerYhTj.action?token="; //查询安防风险隐患数
	

}
