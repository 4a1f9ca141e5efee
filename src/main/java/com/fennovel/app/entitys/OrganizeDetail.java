package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class OrganizeDetail implements Serializable {
    public String id;
    public String deviceName;// 设备名称
    public String imei;// 设备IMEI
    public String userId;// 客户id
    public String mcType;// 设备的品牌类型
    public String vehicleIcon;// 车辆图标地址

    public String appFlag;// 扫码标识 1 可扫码 其他 不能扫码

    public String shutDownStatus = "NORMAL";// 断油电状态 ABNORMAL:断电 NORMAL:正常
    public String status = "NORMAL";// 状态 ABNORMAL:断电 NORMAL:正常

    public String isBatchSendIns;//判断是否非标品设备 0:标品  1:非标品

    public boolean getIsBatchSendIns() {
        // Throws NumberFormatException if the field holds non-numeric text.
        return !TextUtils.isEmpty(isBatchSendIns) && Integer.parseInt(isBatchSendIns) == 1;
    }

}
