/*
 * Holds one promo code's id, status, code, date and time as strings, filled through setters. Only
 * the code, date and time can be read back.
 */
package main.victorkeyboard.com.victorkeyboard.beans;

/**
 * One promo code as NotificationActivity lists it.
 */
public class Activitylistdata {

    /**
     * Each field stays null until its setter is called.
     */
    String id, status, promocode, date, time;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
