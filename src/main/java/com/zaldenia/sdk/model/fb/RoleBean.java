package com.zaldenia.sdk.model.fb;

/**
 * The game's role for the Facebook activities. The game sets uuid, role_id, role_name and
 * server_id; FBTools and FBUrl set type and activity_id for each request.
 */
public class RoleBean {

    /**
     * All fields start null; a getter returns null for anything the game has not set.
     */
    private String uuid;
    private String role_id;
    private String role_name;
    private String server_id;
    /**
     * type and activity_id are overwritten for each request, so a shared bean carries the last
     * request's values.
     */
    private String type;
    private String activity_id;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
