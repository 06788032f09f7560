/*
 * Role data the game fills in. DataReportManager serializes it with fastjson and merges it into
 * the report parameters.
 */
package com.game.usdk.model;

/**
 * 角色数据上报：dataType 1000 登录, 1001 选服, 1002 创角, 1003 进入游戏, 1004 升级, 1005 退出
 */
public class GameUGameData {
    /**
     * DemoGameActivity sends 1003 from the report button, and DemoRun expects 1000 to reach the
     * server after login.
     */
    private int dataType;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    /**
     * Numeric fields default to 0 and become strings when the report map is built; unset string
     * fields stay null.
     */
    private int roleLevel;
    private int balance;
    private String vipLevel;
    private String partyName;

    public int getDataType() { return dataType; }

    public void setDataType(int dataType) { this.dataType = dataType; }

    public String getZoneId() { return zoneId; }

    public void setZoneId(String zoneId) { this.zoneId = zoneId; }

    public String getZoneName() { return zoneName; }

    public void setZoneName(String zoneName) { this.zoneName = zoneName; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public int getRoleLevel() { return roleLevel; }

    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }

    public int getBalance() { return balance; }

    public void setBalance(int balance) { this.balance = balance; }

    public String getVipLevel() { return vipLevel; }

    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    public String getPartyName() { return partyName; }

    public void setPartyName(String partyName) { this.partyName = partyName; }
}
