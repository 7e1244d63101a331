/*
 * Mutable record of a player's role, server, currency and account details shared with the channel
 * agent. Accessor.GetUserInfo hands a new one to the listener's onRefreshUserInfo, and
 * OnUserInfoGet passes one to the agent. Every field has a plain getter and setter with no
 * validation, so unset values read as 0 or null.
 */
package com.pellalix.channelagent;

public final class UserInfo {
    /**
     * Ids, level, currency, diamond and vip are ints, while the role creation time, sign and
     * account id are kept as strings and never parsed here.
     */
    private int roleId;                // 角色Id
    private String roleName;           // 角色名称
    private int roleLevel;             // 角色等级
    private String profession;         // 角色职业
    private int zoneId;                // 服务器ID
    private String zoneName;           // 服务器名称
    private int currency;              // 游戏货币
    private int diamond;               // 钻石数
    private int vip;                   // vip等级
    private String partyName;          // 帮派名称
    private String roleCreateTime;     // 角色创建时间
    private String loginUrl;           // 角色登录地址
    private String chargeUrl;          // 角色充值地址
    private String sign;               // 有效期
    private String IP;                 // Ip地址
    private String accountId;          // 帐号ID

    public int GetRoleId() { return roleId; }
    public void SetRoleId(int roleId) { this.roleId = roleId; }

    public String GetRoleName() { return roleName; }
    public void SetRoleName(String roleName) { this.roleName = roleName; }

    /**
     * Getter for roleLevel; it is spelled GeteRoleLevel, and callers must use that spelling.
     */
    public int GeteRoleLevel() { return roleLevel; }
    public void SetRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }

    public void SetProfession(String profession) { this.profession = profession; }
    public String GetProfession() { return profession; }

    public int GetZoneId() { return zoneId; }
    public void SetZoneId(int zoneId) { this.zoneId = zoneId; }

    public String GetZoneName() { return zoneName; }
    public void SetZoneName(String zoneName) { this.zoneName = zoneName; }

    public int GetCurrency() { return currency; }
    public void SetCurrency(int currency) { this.currency = currency; }

    public int GetDiamond() { return diamond; }
    public void SetDiamond(int diamond) { this.diamond = diamond; }

    public int GetVip() { return vip; }
    public void SetVip(int vip) { this.vip = vip; }

    public String GetPartyName() { return partyName; }
    public void SetPartyName(String partyName) { this.partyName = partyName; }

    /**
     * The sign is stored as given, and nothing in this class checks it against a time.
     */
    public void SetSign(String sign) { this.sign = sign; }
    public String GetSign() { return sign; }

    public void SetAccountId(String accountId) { this.accountId = accountId; }
    public String GetAccountId() { return accountId; }

    /**
     * Login and charge URLs are stored as given and not validated.
     */
    public String GetLoginUrl() { return loginUrl; }
    public void SetLoginUrl(String loginUrl) { this.loginUrl = loginUrl; }

    public String GetChargeUrl() { return chargeUrl; }
    public void SetChargeUrl(String chargeUrl) { this.chargeUrl = chargeUrl; }

    /**
     * The IP address is kept as an unparsed string.
     */
    public String GetIP() { return IP; }
    public void SetIP(String ip) { this.IP = ip; }

    public String GetRoleCreateTime() { return roleCreateTime; }
    public void SetRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
}
