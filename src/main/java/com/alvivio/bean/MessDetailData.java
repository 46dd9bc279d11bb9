/*
 * Holds one message detail as four strings. time is kept as text, so any ordering or formatting is
 * left to callers.
 */
package com.alvivio.bean;

public class MessDetailData {
    public String icon;
    public String detail;
    public String time;
    public String id_data;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId_data(String id_data) {
        this.id_data = id_data;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
