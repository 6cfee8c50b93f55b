/*
 * Only some fields have setters; the others stay null or zero, since nothing else assigns them.
 */
package com.ly.sdk;

/** Stand-in for the host's payment request, with the fields that the plug-in reads. */
public class PayParams {
    private String orderID;
    private String extension;
    private String appData;
    private String productId;
    private String propId;
    private int buyNum;
    private int price;
    private String roleName;
    private String roleId;
    private String serverName;
    private String roleLevel;

    public String getOrderID() { return orderID; }

    public void setOrderID(String orderID) { this.orderID = orderID; }

    public String getExtension() { return extension; }

    public String getAppData() { return appData; }

    public void setAppData(String appData) { this.appData = appData; }

    public String getProductId() { return productId; }

    public String getPropId() { return propId; }

    public void setPropId(String propId) { this.propId = propId; }

    public int getBuyNum() { return buyNum; }

    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }

    /** The price in fen. */
    public int getPrice() { return price; }

    public void setPrice(int price) { this.price = price; }

    public String getRoleName() { return roleName; }

    public String getRoleId() { return roleId; }

    public String getServerName() { return serverName; }

    public String getRoleLevel() { return roleLevel; }
}
