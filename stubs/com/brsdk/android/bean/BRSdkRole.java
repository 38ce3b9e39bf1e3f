// Stand-in for the channel SDK's role data (not part of this project, not served).
package com.brsdk.android.bean;

public class BRSdkRole {
    public enum Event { unknown, create, online, levelUp, offline }
    public enum Gender { unknown, male, female }

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String createTime;
    private String partyId;
    private String partyName;
    private String vipLevel;
    private String rolePower;
    private Event roleEvent;
    private String reincarnation;
    private String profession;
    private Gender gender;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getRoleId() {
        return roleId;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    public Gender getGender() {
        return gender;
    }
}
