/*
 * A mutable holder for one purchase request: the price, the order and product identity, the
 * quantity and ratio, and the buying role's id, name, level and server. Every field has a plain
 * getter and setter with no checks, so a string that was never set reads as null and a number that
 * was never set reads as 0.
 */
package com.selvovia.sdk.entity;

/**
 * An order the game asks the channel to pay.
 */
public class PayParams {
    /**
     * The price is stored as a float exactly as the caller sets it, with no rounding and no range
     * check.
     */
    private float price;
    /**
     * Nothing here checks that ids are non-empty or unique.
     */
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * No check that the quantity is positive, and an unset quantity reads as 0.
     */
    private int buyNum;
    /**
     * Kept as an int with no check, and it is 0 when never set.
     */
    private int ratio;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * An int here, while UserExtraData keeps the role level as a String, so passing the level
     * between the two needs a conversion.
     */
    private int roleLevel;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
