// Stand-in for the channel SDK's order (not part of this project, not served).
package com.brsdk.android.bean;

public class BRSdkPay {
    private String extInfo;
    private String productId;
    private String productName;
    private String productDesc;
    private String productCount;
    private int productPrice;
    private String currencyName;
    private String exchangeRate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public int getProductPrice() {
        return productPrice;
    }
}
