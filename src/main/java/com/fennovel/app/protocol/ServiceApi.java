package com.fennovel.app.protocol;

import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.GetLiveUrlBean;
import com.fennovel.app.entitys.NewLoginInfo;
import com.fennovel.app.entitys.NotifyInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.app.modules.jc450.VideoPullStreamUrlBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service's requests. For each request name there is a method that turns the caller's
 * arguments into the named form fields, and a public field of the same name that holds the type
 * its reply's data is parsed into. Wire form: see ConnectServiceImpl.
 */
public class ServiceApi {

    public static class Bulider {
        private final HashMap<String, Object> data = new HashMap<>();

        Bulider(String method, String... namesAndValues) {
            data.put("method", method);
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                data.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }

        public Map getData() {
            return data;
        }
    }

    public Type reg_login = new TypeToken<PackageModel<UserInfo>>() {
    }.getType();

    /**
     * account, password: both DES-encrypted.
     */
    public Bulider reg_login(String... a) {
        return new Bulider("reg_login", "account", a[0], "password", a[1]);
    }

    public Type regdc_getLoginInfo = new TypeToken<PackageModel<NewLoginInfo>>() {
    }.getType();

    /**
     * account: DES-encrypted.
     */
    public Bulider regdc_getLoginInfo(String... a) {
        return new Bulider("regdc_getLoginInfo", "account", a[0]);
    }

    public Type regdc_setLoginInfo = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * account (DES-encrypted), success: "true" clears the failed tries, "false" counts one more.
     */
    public Bulider regdc_setLoginInfo(String... a) {
        return new Bulider("regdc_setLoginInfo", "account", a[0], "success", a[1]);
    }

    public Type Notifiy = new TypeToken<PackageModel<NotifyInfo>>() {
    }.getType();

    /**
     * language of the notice.
     */
    public Bulider Notifiy(String... a) {
        return new Bulider("Notifiy", "language", a[0]);
    }

    public Type UpdatePassword = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * oldPassword, newPassword: both DES-encrypted; for the logged-in user.
     */
    public Bulider UpdatePassword(String... a) {
        return new Bulider("UpdatePassword", "oldPassword", a[0], "newPassword", a[1]);
    }

    public Type AddSuggestion = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * content: the stored ping rows (PingBean) as a JSON array, kept by the service.
     */
    public Bulider AddSuggestion(String... a) {
        return new Bulider("AddSuggestion", "content", a[0]);
    }

    public Type GetOrganizeForDevList = new TypeToken<PackageModel<DevListData>>() {
    }.getType();

    /**
     * status ("all" or statuses joined by ","), userId, searchKey: the user's organisations that
     * hold devices of the status, the first one with its devices, and the user's counts by status.
     */
    public Bulider GetOrganizeForDevList(String... a) {
        return new Bulider("GetOrganizeForDevList", "status", a[0], "userId", a[1], "searchKey", a[2]);
    }

    public Type GetDeviceByOrgIdForDevList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();

    /**
     * status, userId, orgId: the organisation's devices of the status.
     */
    public Bulider GetDeviceByOrgIdForDevList(String... a) {
        return new Bulider("GetDeviceByOrgIdForDevList", "status", a[0], "userId", a[1], "orgId", a[2]);
    }

    public Type GetUserList = new TypeToken<PackageModel<List<UserInfo>>>() {
    }.getType();

    /**
     * The users under the logged-in user.
     */
    public Bulider GetUserList(String... a) {
        return new Bulider("GetUserList");
    }

    public Type getObdRealTimeData = new TypeToken<PackageModel<java.util.List<com.fennovel.app.entitys.ObdRealTimeData>>>() {
    }.getType();

    /**
     * imei, userId; the device's readings, latest first, with code 10000.
     */
    public Bulider getObdRealTimeData(String... a) {
        return new Bulider("getObdRealTimeData", "imei", a[0], "userId", a[1]);
    }

    public Type QueryFastInstruction = new TypeToken<PackageModel<com.fennovel.app.entitys.QueryFastInstructionModel>>() {
    }.getType();

    /**
     * imei: the device whose command buttons, arm state and voltage are asked for.
     */
    public Bulider QueryFastInstruction(String... a) {
        return new Bulider("QueryFastInstruction", "imei", a[0]);
    }

    public Type FastSendIns = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * imei, instructionCode (setDefence, cancelDefence, interruptOilAndElect, recoveryOilAndElect,
     * findCar, powerValue), instructionName (the button's label, kept in the log).
     */
    public Bulider FastSendIns(String... a) {
        return new Bulider("FastSendIns", "imei", a[0], "instructionCode", a[1], "instructionName", a[2]);
    }

    public Type QueryInstructionLog = new TypeToken<PackageModel<java.util.ArrayList<com.fennovel.app.entitys.InstructionLog>>>() {
    }.getType();

    /**
     * imei, offLineFlag ("1": commands kept for an offline device), isExecute, startTime (excluded),
     * endTime (included): times "yyyy-MM-dd HH:mm:ss"; an empty value does not filter.
     */
    public Bulider QueryInstructionLog(String... a) {
        return new Bulider("QueryInstructionLog", "imei", a[0], "offLineFlag", a[1], "isExecute", a[2],
                "startTime", a[3], "endTime", a[4]);
    }

    public Type CancelInstruction = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * id of a log entry still waiting to be sent.
     */
    public Bulider CancelInstruction(String... a) {
        return new Bulider("CancelInstruction", "id", a[0]);
    }

    public Type GetAlarmType = new TypeToken<PackageModel<List<AlarmTypeEntity>>>() {
    }.getType();

    /**
     * userId: the alarm types, each with whether that user is notified of it.
     */
    public Bulider GetAlarmType(String... a) {
        return new Bulider("GetAlarmType", "userId", a[0]);
    }

    public Type SetAlarmType = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * alarmTypeId, alarmConfig: comma-separated type ids and their "1"/"0" in the same order; userId.
     */
    public Bulider SetAlarmType(String... a) {
        return new Bulider("SetAlarmType", "alarmTypeId", a[0], "alarmConfig", a[1], "userId", a[2]);
    }

    public Type GetAlarmList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.AlarmInfo>>>() {
    }.getType();

    /**
     * imei: the device's alarms, newest first.
     */
    public Bulider GetAlarmList(String... a) {
        return new Bulider("GetAlarmList", "imei", a[0]);
    }

    public Type GetLiveStreamUrl = new TypeToken<PackageModel<GetLiveUrlBean>>() {
    }.getType();

    /**
     * channel (from 1), imei: the live stream of a camera; code 10000, or 30039 while the device sleeps.
     */
    public Bulider GetLiveStreamUrl(String... a) {
        return new Bulider("GetLiveStreamUrl", "channel", a[0], "imei", a[1]);
    }

    public Type getDeviceStatus = new TypeToken<PackageModel<Integer>>() {
    }.getType();

    /**
     * imei: 0 while the device sleeps, 1 once it is awake; code 10000.
     */
    public Bulider getDeviceStatus(String... a) {
        return new Bulider("getDeviceStatus", "imei", a[0]);
    }

    public Type GetLocation = new TypeToken<PackageModel<DeviceLocation>>() {
    }.getType();

    /**
     * userId, imei, mapType, language: the device's last position.
     */
    public Bulider GetLocation(String... a) {
        return new Bulider("GetLocation", "userId", a[0], "imei", a[1], "mapType", a[2], "language", a[3]);
    }

    public Type GetHistoryVideoListToSendIns = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * channel, date (yyyy-MM-dd), imei, instructionId: asks the device for the day's recordings;
     * code 10000 once asked.
     */
    public Bulider GetHistoryVideoListToSendIns(String... a) {
        return new Bulider("GetHistoryVideoListToSendIns", "channel", a[0], "date", a[1], "imei", a[2], "instructionId", a[3]);
    }

    public Type GetHistoryVideoListRoundRobin = new TypeToken<PackageModel<List<HistoryVideoBean>>>() {
    }.getType();

    /**
     * instructionId: the day's recordings (code 10000), or 10008 while the device has not answered.
     */
    public Bulider GetHistoryVideoListRoundRobin(String... a) {
        return new Bulider("GetHistoryVideoListRoundRobin", "instructionId", a[0]);
    }

    public Type GetHistoryVideoPullStreamUrl = new TypeToken<PackageModel<VideoPullStreamUrlBean>>() {
    }.getType();

    /**
     * channel, imei, beginTime, endTime, streamType: the stream of one recording; code 10000.
     */
    public Bulider GetHistoryVideoPullStreamUrl(String... a) {
        return new Bulider("GetHistoryVideoPullStreamUrl", "channel", a[0], "imei", a[1], "beginTime", a[2],
                "endTime", a[3], "streamType", a[4]);
    }

    public Type getTelephoneUrl = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * imei, type ("startTalkURL" or "stopTalkURL"): the talk channel's address on start; code 10000.
     */
    public Bulider getTelephoneUrl(String... a) {
        return new Bulider("getTelephoneUrl", "imei", a[0], "type", a[1]);
    }

    public Type getSignalingServiceInfo = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * The play address of the logged-in user's signalling service, for the other video devices.
     */
    public Bulider getSignalingServiceInfo(String... a) {
        return new Bulider("getSignalingServiceInfo");
    }

    public Type UnbindDevice = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * imei: the logged-in user's device, which then leaves the user.
     */
    public Bulider UnbindDevice(String... a) {
        return new Bulider("UnbindDevice", "imei", a[0]);
    }

    public Type GetDeviceinfoDes = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * imei, validHour: the text that shares the device's position, with a link valid that many hours.
     */
    public Bulider GetDeviceinfoDes(String... a) {
        return new Bulider("GetDeviceinfoDes", "imei", a[0], "validHour", a[1]);
    }

    static final String[] DEVICE_INFO_FIELDS = {"imei", "deviceName", "vehicleNumber", "driverName", "driverPhone",
            "icon", "sim", "vin", "vehicleBrand", "vehicleModel", "installTime", "installAddress", "installCompany",
            "installPosition", "installPersonnel", "installImage", "driverNo", "driverId", "vehicleId", "type", "threshold",
            "current"};

    public Type GetDeviceInfo = new TypeToken<PackageModel<com.fennovel.app.entitys.EditBean>>() {
    }.getType();

    /**
     * imei: what the device edit screens edit of the device (EditBean).
     */
    public Bulider GetDeviceInfo(String... a) {
        return new Bulider("GetDeviceInfo", "imei", a[0]);
    }

    public Type UpdateDeviceInfo = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * The first 19 values of DEVICE_INFO_FIELDS, or all 22 with the maintenance reminder, in that
     * order: what the device and its vehicle and driver become. A null value ("null" on the wire)
     * leaves that field as it is.
     */
    public Bulider UpdateDeviceInfo(String... a) {
        String[] namesAndValues = new String[a.length * 2];
        for (int i = 0; i < a.length; i++) {
            namesAndValues[2 * i] = DEVICE_INFO_FIELDS[i];
            namesAndValues[2 * i + 1] = a[i];
        }
        return new Bulider("UpdateDeviceInfo", namesAndValues);
    }

    public Type GetVehicleList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.VehicleBean>>>() {
    }.getType();

    /**
     * The logged-in user's vehicles.
     */
    public Bulider GetVehicleList(String... a) {
        return new Bulider("GetVehicleList");
    }

    public Type GetDriverList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.DriverBean>>>() {
    }.getType();

    /**
     * The logged-in user's drivers.
     */
    public Bulider GetDriverList(String... a) {
        return new Bulider("GetDriverList");
    }

    public Type GetCarList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();

    /**
     * userId, north-east latitude and longitude, south-west latitude and longitude (GPS; all "0"
     * for every device), zoom: the user's devices inside the bounds; dataTotalRows is the count of
     * all the user's devices.
     */
    public Bulider GetCarList(String... a) {
        return new Bulider("GetCarList", "userId", a[0], "neLat", a[1], "neLng", a[2], "swLat", a[3], "swLng", a[4], "zoom", a[5]);
    }

    public Type GetCarDetail = new TypeToken<PackageModel<DeviceDetail>>() {
    }.getType();

    /**
     * imei: the device's detail for the home map's panel.
     */
    public Bulider GetCarDetail(String... a) {
        return new Bulider("GetCarDetail", "imei", a[0]);
    }
}
