/*
 * Serializable holder for one delivery address with plain getters and setters and no checks on
 * what is stored. Every field is a string, ids and the default marker included, and the trailing
 * comments name the source key each field is copied from, which for most fields is spelled
 * differently from the field itself.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ConsigneesAddress implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id; // Address_id
    private String consignee; // Consignee
    private String phone; // Mobile
    private String address; // Address
    /**
     * Stored with the address, so it travels with the object wherever the object is serialized or
     * passed.
     */
    private String identity; // Identity 身份证号
    private String province; // Province
    /**
     * Each region is kept twice, as a display name and an id; the setters do not keep a pair in
     * step, so changing one means setting the other as well.
     */
    private String provinceId; // Provinceid
    private String city; // City
    private String cityId; // Cityid
    private String district; // District
    private String districtId; // Districtid
    /**
     * Stored as received; this class does not interpret which values mark the default address.
     */
    private String is_default; // isDefault
    private String oldUid; // uid

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getOldUid() {
        return oldUid;
    }

    public void setOldUid(String oldUid) {
        this.oldUid = oldUid;
    }
}
