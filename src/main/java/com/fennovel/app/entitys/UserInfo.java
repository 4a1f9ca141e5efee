package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String id;
    public String type; //0 拥有者  5 经销商  6 代理商   7客户
    public String account;//用户账号
    public String name;//客户名称
    public String loginToken;//用户id
    public String capacity;// 是否有能力中心的权限 0:有 1: 没有
    public String email = "";
    public String language;// 用户语言
    public String countryId;// 用户的国家id
    public String parentFlag;// 用户的父节点标识 0.没有父节点 1.有父节点
    public String parentCountryId;// 用户的父节点国家id
    public String isExperience;// 用户是否是体验账号, 0 正式用户 1 体验账号
    public String currentNodeId;//当前节点ID
    public String nodeId; //当前的传递ID
    public String phone = "";
    public String companyName = "";
    public String googleMapKey ="";/** 谷歌地图版本，代表地图类型，1:国内谷歌地图，2:国外谷歌地图*/
    public String permission ="1";
    public String timeZones;  // 时区
    public String showUnit;// 计量单位, KM 公里,  MILE 英里
    public String notifyUrl;// 自定义报警推送地址
    public String userFullParent;// 商用车后台使用的用户层级
    public String countryName;// 商用车后台使用的国家名
    public String nodeUrl;//商用车报警节点
    public String countryConfirm;// 0 未确认国家  1 已确认国家 商用车后台使用

    /**
     * Only these type codes get the organisation tree; null or empty type never does.
     */
    public boolean isShowTree(){
        if (TextUtils.isEmpty(type)){
            return false;
        }else {
            return type.equals("0")||type.equals("8")||type.equals("10")||type.equals("11")||type.equals("12");
        }
    }

    /**
     * Null is mapped to "" so callers can use the value without a null check.
     */
    public String getUserFullParent(){
        if (TextUtils.isEmpty(userFullParent)){
            return "";
        }
        return userFullParent;
    }

    public String getNotifyUrl(){
        if (TextUtils.isEmpty(notifyUrl)){
            return "";
        }
        return notifyUrl;
    }

}
