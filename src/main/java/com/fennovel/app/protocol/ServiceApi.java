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

    /**
     * Fields are kept in a HashMap, so their order is not kept, and a repeated name keeps only its
     * last value.
     */
    public static class Bulider {
        private final HashMap<String, Object> data = new HashMap<>();

        Bulider(String method, String... namesAndValues) {
            // "method" goes in first, so a pair named "method" would replace it.
            data.put("method", method);
            // The arguments are read as name, value pairs; a trailing name without a value is
            // dropped. For example ("a","1","b") gives only a=1.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                data.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }

        public Map getData() {
            return data;
        }
    }

    /**
     * Each Type field shares its name with the method below it, and that name is sent as "method"
     * exactly, case included.
     */
    public Type reg_login = new TypeToken<PackageModel<UserInfo>>() {
    }.getType();

    /**
     * account, password: both DES-encrypted.
     */
    public Bulider reg_login(String... args) {
        // Needs at least two args, else ArrayIndexOutOfBoundsException; any further args are
        // ignored.
        return new Bulider("reg_login", "account", args[0], "password", args[1]);
    }

    public Type regdc_getLoginInfo = new TypeToken<PackageModel<NewLoginInfo>>() {
    }.getType();

    /**
     * account: DES-encrypted.
     */
    public Bulider regdc_getLoginInfo(String... args) {
        return new Bulider("regdc_getLoginInfo", "account", args[0]);
    }

    /**
     * A raw PackageModel: the data is given no type, so only code and msg are of use.
     */
    public Type regdc_setLoginInfo = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * account (DES-encrypted), success: "true" clears the failed tries, "false" counts one more.
     */
    public Bulider regdc_setLoginInfo(String... args) {
        return new Bulider("regdc_setLoginInfo", "account", args[0], "success", args[1]);
    }

    public Type Notifiy = new TypeToken<PackageModel<NotifyInfo>>() {
    }.getType();

    /**
     * language of the notice.
     */
    public Bulider Notifiy(String... args) {
        return new Bulider("Notifiy", "language", args[0]);
    }

    public Type UpdatePassword = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * oldPassword, newPassword: both DES-encrypted; for the logged-in user.
     */
    public Bulider UpdatePassword(String... args) {
        return new Bulider("UpdatePassword", "oldPassword", args[0], "newPassword", args[1]);
    }

    public Type AddSuggestion = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * content: the stored ping rows (PingBean) as a JSON array, kept by the service.
     */
    public Bulider AddSuggestion(String... args) {
        return new Bulider("AddSuggestion", "content", args[0]);
    }

    public Type GetOrganizeForDevList = new TypeToken<PackageModel<DevListData>>() {
    }.getType();

    /**
     * status ("all" or statuses joined by ","), userId, searchKey: the user's organisations that
     * hold devices of the status, the first one with its devices, and the user's counts by status.
     */
    public Bulider GetOrganizeForDevList(String... args) {
        return new Bulider("GetOrganizeForDevList", "status", args[0], "userId", args[1], "searchKey", args[2]);
    }

    public Type GetDeviceByOrgIdForDevList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();

    /**
     * status, userId, orgId: the organisation's devices of the status.
     */
    public Bulider GetDeviceByOrgIdForDevList(String... args) {
        return new Bulider("GetDeviceByOrgIdForDevList", "status", args[0], "userId", args[1], "orgId", args[2]);
    }

    public Type GetUserList = new TypeToken<PackageModel<List<UserInfo>>>() {
    }.getType();

    /**
     * The users under the logged-in user.
     */
    public Bulider GetUserList(String... args) {
        // The args are ignored; only "method", plus the token, goes on the wire, and the token
        // names the user.
        return new Bulider("GetUserList");
    }

    public Type getObdRealTimeData = new TypeToken<PackageModel<java.util.List<com.fennovel.app.entitys.ObdRealTimeData>>>() {
    }.getType();

    /**
     * imei, userId; the device's readings, latest first, with code 10000.
     */
    public Bulider getObdRealTimeData(String... args) {
        return new Bulider("getObdRealTimeData", "imei", args[0], "userId", args[1]);
    }

    public Type QueryFastInstruction = new TypeToken<PackageModel<com.fennovel.app.entitys.QueryFastInstructionModel>>() {
    }.getType();

    /**
     * imei: the device whose command buttons, arm state and voltage are asked for.
     */
    public Bulider QueryFastInstruction(String... args) {
        return new Bulider("QueryFastInstruction", "imei", args[0]);
    }

    public Type FastSendIns = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * imei, instructionCode (setDefence, cancelDefence, interruptOilAndElect, recoveryOilAndElect,
     * findCar, powerValue), instructionName (the button's label, kept in the log).
     */
    public Bulider FastSendIns(String... args) {
        return new Bulider("FastSendIns", "imei", args[0], "instructionCode", args[1], "instructionName", args[2]);
    }

    public Type QueryInstructionLog = new TypeToken<PackageModel<java.util.ArrayList<com.fennovel.app.entitys.InstructionLog>>>() {
    }.getType();

    /**
     * imei, offLineFlag ("1": commands kept for an offline device), isExecute, startTime (excluded),
     * endTime (included): times "yyyy-MM-dd HH:mm:ss"; an empty value does not filter.
     */
    public Bulider QueryInstructionLog(String... args) {
        // Needs all five args, in this order.
        return new Bulider("QueryInstructionLog", "imei", args[0], "offLineFlag", args[1], "isExecute", args[2],
                "startTime", args[3], "endTime", args[4]);
    }

    public Type CancelInstruction = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * id of a log entry still waiting to be sent.
     */
    public Bulider CancelInstruction(String... args) {
        return new Bulider("CancelInstruction", "id", args[0]);
    }

    public Type GetAlarmType = new TypeToken<PackageModel<List<AlarmTypeEntity>>>() {
    }.getType();

    /**
     * userId: the alarm types, each with whether that user is notified of it.
     */
    public Bulider GetAlarmType(String... args) {
        return new Bulider("GetAlarmType", "userId", args[0]);
    }

    public Type SetAlarmType = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * alarmTypeId, alarmConfig: comma-separated type ids and their "1"/"0" in the same order; userId.
     */
    public Bulider SetAlarmType(String... args) {
        return new Bulider("SetAlarmType", "alarmTypeId", args[0], "alarmConfig", args[1], "userId", args[2]);
    }

    public Type GetAlarmList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.AlarmInfo>>>() {
    }.getType();

    /**
     * imei: the device's alarms, newest first.
     */
    public Bulider GetAlarmList(String... args) {
        return new Bulider("GetAlarmList", "imei", args[0]);
    }

    public Type GetLiveStreamUrl = new TypeToken<PackageModel<GetLiveUrlBean>>() {
    }.getType();

    /**
     * channel (from 1), imei: the live stream of a camera; code 10000, or 30039 while the device sleeps.
     */
    public Bulider GetLiveStreamUrl(String... args) {
        // Here channel comes before imei, unlike most requests, which start with imei.
        return new Bulider("GetLiveStreamUrl", "channel", args[0], "imei", args[1]);
    }

    public Type getDeviceStatus = new TypeToken<PackageModel<Integer>>() {
    }.getType();

    /**
     * imei: 0 while the device sleeps, 1 once it is awake; code 10000.
     */
    public Bulider getDeviceStatus(String... args) {
        return new Bulider("getDeviceStatus", "imei", args[0]);
    }

    public Type GetLocation = new TypeToken<PackageModel<DeviceLocation>>() {
    }.getType();

    /**
     * userId, imei, mapType, language: the device's last position.
     */
    public Bulider GetLocation(String... args) {
        return new Bulider("GetLocation", "userId", args[0], "imei", args[1], "mapType", args[2], "language", args[3]);
    }

    public Type GetHistoryVideoListToSendIns = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * channel, date (yyyy-MM-dd), imei, instructionId: asks the device for the day's recordings;
     * code 10000 once asked.
     */
    public Bulider GetHistoryVideoListToSendIns(String... args) {
        // The same instructionId is then passed to GetHistoryVideoListRoundRobin to fetch the
        // list.
        return new Bulider("GetHistoryVideoListToSendIns", "channel", args[0], "date", args[1], "imei", args[2], "instructionId", args[3]);
    }

    public Type GetHistoryVideoListRoundRobin = new TypeToken<PackageModel<List<HistoryVideoBean>>>() {
    }.getType();

    /**
     * instructionId: the day's recordings (code 10000), or 10008 while the device has not answered.
     */
    public Bulider GetHistoryVideoListRoundRobin(String... args) {
        return new Bulider("GetHistoryVideoListRoundRobin", "instructionId", args[0]);
    }

    public Type GetHistoryVideoPullStreamUrl = new TypeToken<PackageModel<VideoPullStreamUrlBean>>() {
    }.getType();

    /**
     * channel, imei, beginTime, endTime, streamType: the stream of one recording; code 10000.
     */
    public Bulider GetHistoryVideoPullStreamUrl(String... args) {
        // Needs five args; channel comes first.
        return new Bulider("GetHistoryVideoPullStreamUrl", "channel", args[0], "imei", args[1], "beginTime", args[2],
                "endTime", args[3], "streamType", args[4]);
    }

    public Type getTelephoneUrl = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * imei, type ("startTalkURL" or "stopTalkURL"): the talk channel's address on start; code 10000.
     */
    public Bulider getTelephoneUrl(String... args) {
        return new Bulider("getTelephoneUrl", "imei", args[0], "type", args[1]);
    }

    public Type getSignalingServiceInfo = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * The play address of the logged-in user's signalling service, for the other video devices.
     */
    public Bulider getSignalingServiceInfo(String... args) {
        return new Bulider("getSignalingServiceInfo");
    }

    public Type UnbindDevice = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * imei: the logged-in user's device, which then leaves the user.
     */
    public Bulider UnbindDevice(String... args) {
        return new Bulider("UnbindDevice", "imei", args[0]);
    }

    public Type GetDeviceinfoDes = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * imei, validHour: the text that shares the device's position, with a link valid that many hours.
     */
    public Bulider GetDeviceinfoDes(String... args) {
        return new Bulider("GetDeviceinfoDes", "imei", args[0], "validHour", args[1]);
    }

    /**
     * The order is the wire order for UpdateDeviceInfo: positions 0 to 18 are the base fields, and
     * 19 to 21 (type, threshold, current) are the maintenance reminder.
     */
    static final String[] DEVICE_INFO_FIELDS = {"imei", "deviceName", "vehicleNumber", "driverName", "driverPhone",
            "icon", "sim", "vin", "vehicleBrand", "vehicleModel", "installTime", "installAddress", "installCompany",
            "installPosition", "installPersonnel", "installImage", "driverNo", "driverId", "vehicleId", "type", "threshold",
            "current"};

    public Type GetDeviceInfo = new TypeToken<PackageModel<com.fennovel.app.entitys.EditBean>>() {
    }.getType();

    /**
     * imei: what the device edit screens edit of the device (EditBean).
     */
    public Bulider GetDeviceInfo(String... args) {
        return new Bulider("GetDeviceInfo", "imei", args[0]);
    }

    public Type UpdateDeviceInfo = new TypeToken<PackageModel>() {
    }.getType();

    /**
     * The first 19 values of DEVICE_INFO_FIELDS, or all 22 with the maintenance reminder, in that
     * order: what the device and its vehicle and driver become. A null value ("null" on the wire)
     * leaves that field as it is.
     */
    public Bulider UpdateDeviceInfo(String... args) {
        // Argument i is paired with field i. For example, 19 args give 38 entries. More than 22
        // args throws ArrayIndexOutOfBoundsException.
        String[] namesAndValues = new String[args.length * 2];
        for (int i = 0; i < args.length; i++) {
            namesAndValues[2 * i] = DEVICE_INFO_FIELDS[i];
            namesAndValues[2 * i + 1] = args[i];
        }
        return new Bulider("UpdateDeviceInfo", namesAndValues);
    }

    public Type GetVehicleList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.VehicleBean>>>() {
    }.getType();

    /**
     * The logged-in user's vehicles.
     */
    public Bulider GetVehicleList(String... args) {
        return new Bulider("GetVehicleList");
    }

    public Type GetDriverList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.DriverBean>>>() {
    }.getType();

    /**
     * The logged-in user's drivers.
     */
    public Bulider GetDriverList(String... args) {
        return new Bulider("GetDriverList");
    }

    public Type GetCarList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();

    /**
     * userId, north-east latitude and longitude, south-west latitude and longitude (GPS; all "0"
     * for every device), zoom: the user's devices inside the bounds; dataTotalRows is the count of
     * all the user's devices.
     */
    public Bulider GetCarList(String... args) {
        // Needs six args. With "0" for all four bounds, the bounds do not limit the result.
        return new Bulider("GetCarList", "userId", args[0], "neLat", args[1], "neLng", args[2], "swLat", args[3], "swLng", args[4], "zoom", args[5]);
    }

    public Type GetCarDetail = new TypeToken<PackageModel<DeviceDetail>>() {
    }.getType();

    /**
     * imei: the device's detail for the home map's panel.
     */
    public Bulider GetCarDetail(String... args) {
        return new Bulider("GetCarDetail", "imei", args[0]);
    }
}
