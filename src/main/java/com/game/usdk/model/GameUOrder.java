/*
 * Order data the game passes to GameUSDK.pay, which hands the same object to the platform. It is a
 * plain bean with only getters and setters, so no field is checked or computed here, and every
 * value is whatever the game set before calling pay.
 */
package com.game.usdk.model;

/**
 * 游戏下单信息（fastjson bean）
 */
public class GameUOrder {
    /**
     * The game's own order id; DemoGameActivity builds it from a timestamp so each tap differs.
     */
    private String cpOrderId;
    /**
     * realPayMoney and radio are floats; the demo sets them to 6 and 10.
     */
    private float realPayMoney;
    private float radio;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is a String here, unlike the int roleLevel in GameUGameData, so callers copying
     * between the two must convert it.
     */
    private String roleLevel;
    private String roleBronLevel;
    private String roleType;
    private String partyName;
    private String roleLevelMTime;
    private String serverId;
    private String serverName;
    private String ext;
    private String orderTime;
    private String sign;
    /**
     * The only field with a non-null default; all others stay null or 0 until set.
     */
    private String childGameId = "";

    public String getCpOrderId() { return cpOrderId; }

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public float getRealPayMoney() { return realPayMoney; }

    public void setRealPayMoney(float realPayMoney) { this.realPayMoney = realPayMoney; }

    public float getRadio() { return radio; }

    public void setRadio(float radio) { this.radio = radio; }

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getRoleLevel() { return roleLevel; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public String getRoleBronLevel() { return roleBronLevel; }

    public void setRoleBronLevel(String roleBronLevel) { this.roleBronLevel = roleBronLevel; }

    public String getRoleType() { return roleType; }

    public void setRoleType(String roleType) { this.roleType = roleType; }

    public String getPartyName() { return partyName; }

    public void setPartyName(String partyName) { this.partyName = partyName; }

    public String getRoleLevelMTime() { return roleLevelMTime; }

    public void setRoleLevelMTime(String roleLevelMTime) { this.roleLevelMTime = roleLevelMTime; }

    public String getServerId() { return serverId; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getServerName() { return serverName; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getExt() { return ext; }

    public void setExt(String ext) { this.ext = ext; }

    public String getOrderTime() { return orderTime; }

    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }

    public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    public String getChildGameId() { return childGameId; }

    public void setChildGameId(String childGameId) { this.childGameId = childGameId; }
}
