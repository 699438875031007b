package com.britevel.cre.crv.portal.safe.util;

/**
 * Keys that tell the spinners apart; only the names are used, so reordering the constants is
 * allowed unless ordinal() or the declaration order is relied on somewhere.
 */
public enum SafeReportSpinnerEnum {

	/**
	 * 事故类别
	 */
	SGLB,
	/**
	 * 事故级别
	 */
	SGJB,
	/**
	 * 事故标的
	 */
	SSBD,
	/**
	 * 事故地点
	 */
	SGDD,
	/**
	 * 员工类别
	 */
	YGLB,
	/**
	 * 事故性质级别
	 */
	SGXZ_1,
	/**
	 * 事故性质类别
	 */
	SGXZ_2,
	/**
	 * 顾责
	 */
	GZ,
	/**
	 * 性别
	 */
	XB,
	/**
	 * 事故原因
	 */
	SGYY_1,
	/**
	 * 事故原因分类
	 */
	SGYY_2,
	/**
	 * 赔付地点_1
	 */
	FSDD_1,
	/**
	 * 赔付地点_2
	 */
	FSDD_2,
	/**
	 * 赔付地点_3
	 */
	FSDD_3,
	/**
	 * 特保类型
	 */
	TB_TYPE,
	/**
	 * bu
	 */
	BU,
	/**
	 * 公司
	 */
	COMPANY,
	/**
	 * 第三者责任保额
	 */
	DSZZRXE,
	/**
	 * 车型代码
	 */
	CAR_SSCD,
	/**
	 * The plain names that follow carry no description here and keep the name as their only
	 * meaning.
	 */
	CAR_CPHM,
	CAR_CZLX,
	CAR_DSZZRXBE,
	CAR_CKZRXBE,
	CAR_JSYZRXBE,
	CAR_BLPSXLX,

	/**
	 * 分管经理
	 */
	DANGER_YWDY,
	/**
	 * 城市公司
	 */
	DANGER_CSGS,
	/**
	 * 场所1
	 */
	DANGER_CS1,
	/**
	 * 场所2
	 */
	DANGER_CS2,
	/**
	 * 场所3
	 */
	DANGER_CS3,
	/**
	 * 物业
	 */
	DANGER_WY,
	/**
	 * 业务1
	 */
	DANGER_YS1,
	/**
	 * 业务2
	 */
	DANGER_YS2,
	DANGER_KNZCDSGLX,
	DANGER_SXZT,
	DANGER_RYSHCDJFW,
	DANGER_YYSHGSDSS,
	DANGER_HJWR,
	DANGER_FGJGZZDFHZK,
	DANGER_GSXXSSCDHFW,
	DANGER_FSDKNX,
	DANGER_GLCS,
	DANGER_YGSRCD,
	/**
	 * 设备设施现状
	 */
	DANGER_SBSSXZ,
	DANGER_JCKZBJLSBJCS,
	DANGER_KZCSLB,
	/**
	 * 年份
	 */
	DANGER_NF,
	/**
	 * 隐患级别
	 */
	HD_YHJB,
	/**
	 * 发起单位
	 */
	HD_FQDW,
	/**
	 * 检查部门
	 */
	HD_JCBM,
	/**
	 * 检查类型
	 */
	HD_JCLX,
	/**
	 * 检查名称
	 */
	HD_JCMC,
	/**
	 * 检查承员会
	 */
	HD_JCCYH,
	/**
	 * 事故类型 1级
	 */
	SGLX_1,
	/**
	 * 事故类型 2级
	 */
	SGLX_2,
	/**
	 * 巡检分管经理
	 */
	MANAGE_YWDY,
	/**
	 * 巡检城市公司
	 */
	MANAGE_CSGS,
	/**
	 * 巡检场所1
	 */
	MANAGE_CS1,
	
	MANAGE_CS2,
	
	MANAGE_CS3,
	
	MANAGE_WY,
	/**
	 *事故级别1
	 */
	SGJB_1,
	
	SGJB_2,
	/**
	 * TwoLevelGJZT
	 */
	GJZT,
	XZ,

}
