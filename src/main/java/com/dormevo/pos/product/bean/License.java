/*
 * The licence record exchanged with the licence server and kept on the device: activation key,
 * serial number, the owner's contact details, device identifiers, purchase type, app version,
 * install dates and extra info. Gson turns it into the request body and reads it back from the
 * reply, so field names are the JSON keys and renaming one changes what is sent and read.
 */
package com.dormevo.pos.product.bean;

public class License {
    /**
     * Empty until activated; ActivationJob.request treats a granted reply with an empty key as a
     * trial and stores only the install date.
     */
    private String activationKey;
    /**
     * KeyActivationJob creates and saves a licence on first start whenever this is empty, and that
     * licence carries its serial number.
     */
    private String serialNumber;
    private String userName;
    private String phone;
    private String email;
    private String website;
    private String item;
    private String deviceModel;
    private String locale;
    /**
     * These device identifiers travel in the body of every register and activate request whenever
     * they are set, because Gson serializes every field that has a value.
     */
    private String deviceSerial;
    private String deviceMacAddress;
    private String deviceMacAddress6;
    private String androidId;
    /**
     * An int, so it is 0 when never set or when the JSON has no value for it.
     */
    private int purchaseType;
    private String appVersion;
    /**
     * The date that starts the trial; a granted reply without a key causes only this value to be
     * stored.
     */
    private String installedDate;
    /**
     * Has a setter but no getter, like appInfo, yet Gson still sends both in the request body
     * whenever they are set.
     */
    private String installedDateDevice;
    private String appInfo;
    private String favor;

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public String getDeviceMacAddress6() {
        return deviceMacAddress6;
    }

    public void setDeviceMacAddress6(String deviceMacAddress6) {
        this.deviceMacAddress6 = deviceMacAddress6;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getInstalledDate() {
        return installedDate;
    }

    public void setInstalledDate(String installedDate) {
        this.installedDate = installedDate;
    }

    public void setInstalledDateDevice(String installedDateDevice) {
        this.installedDateDevice = installedDateDevice;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getFavor() {
        return favor;
    }

    public void setFavor(String favor) {
        this.favor = favor;
    }
}
