/*
 * Immutable record of the signed-in player, fixed at construction: id, user name, VIP level and
 * account kind. Screens pick the badge set by isauto and the badge by vip_level.
 */
package zty.sdk.model;

/**
 * The signed-in player's account.
 */
public class UserAccount {
    private final String userid;
    private final String usn;
    private final int vip_level;
    /** 0 for a regular account, 1 for an auto-registered one. */
    private final int isauto;

    public UserAccount(String userid, String usn, int vip_level, int isauto) {
        this.userid = userid;
        this.usn = usn;
        this.vip_level = vip_level;
        this.isauto = isauto;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsn() {
        return usn;
    }

    public int getVip_level() {
        return vip_level;
    }

    public int getIsauto() {
        return isauto;
    }
}
