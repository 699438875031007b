package com.britevel.ssdp.usertoken;

/**
 * 获取用户token请求参数
 */


public class FetchUserTokenParam {


    /**
     * 第三方软件源标识码
     * */
    public String OAuth_Source;

    /**
     * 用户ID
     */
    public String User_ID;

    /**
     * 用户类型
     */
    public String User_Type;

    /**
     * 验证码
     * */
    public String Check_Code;

    /**
     * 访问范围
     */
    public String Scope;

    /**
     * 存放第三方自定义的用户信息
     */
    public String User_Info;

    /**
     * 备注
     */
    public String Remarks;

    /**
     * 用户登陆后的凭证Key 由第三方厂商提供的需要进行兑换用户Token的key
     */
    public String User_key;


}
