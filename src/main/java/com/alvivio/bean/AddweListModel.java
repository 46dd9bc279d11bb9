/*
 * Holds one list entry as seven public String fields, each with a plain setter. Nothing is
 * checked, converted or defaulted, so a field that was never set stays null.
 */
package com.alvivio.bean;

public class AddweListModel {
    public String adree;
    public String name;
    public String add_id;
    /**
     * Both times are kept as text just as given; nothing here parses or compares them.
     */
    public String auditTime;
    public String creatTime;
    public String state;
    public String phone;

    public void setAdree(String adree) {
        this.adree = adree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
