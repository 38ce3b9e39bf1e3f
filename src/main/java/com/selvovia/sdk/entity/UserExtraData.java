/*
 * A mutable holder for the role snapshot a game submits. It carries a data type code, the role's
 * id, name, gender, level and creation time, and its server, party, vip, power and profession.
 * Getters and setters pass values straight through without validation, so a string that was never
 * set reads as null and a number that was never set reads as 0.
 */
package com.selvovia.sdk.entity;

/**
 * Role data the game submits to the channel.
 */
public class UserExtraData {
    /**
     * An int code whose values are not checked here, and it is 0 when never set.
     */
    private int dataType;
    private int roleGender;
    private String roleID;
    private String roleName;
    /**
     * Held as a String, unlike the int roleLevel of PayParams.
     */
    private String roleLevel;
    /**
     * An int, while PayParams keeps its server id as a String.
     */
    private int serverID;
    private String serverName;
    /**
     * A long with no unit conversion here, so the getter returns whatever the caller set.
     */
    private long roleCreateTime;
    private String partyID;
    private String partyName;
    /**
     * vip and power are Strings, so the caller must format any numeric value before setting it.
     */
    private String vip;
    private String power;
    private String professionName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }
}
