/*
 * Groups a count, a message and two member lists, of AList and AList1 items, behind plain getters
 * and setters.
 */
package com.nordaro.jkc.bean;

import java.util.ArrayList;

public class Info {

    private int Number;
    /**
     * The getters return the stored list itself, so changes a caller makes to it show in this
     * Info; both lists stay null until set.
     */
    private ArrayList<AList> aList;
    private ArrayList<AList1> aList1;
    private String message;

    public void setNumber(int Number) {
        this.Number = Number;
    }
    public int getNumber() {
        return Number;
    }

    public void setAList(ArrayList<AList> aList) {
        this.aList = aList;
    }
    public ArrayList<AList> getAList() {
        return aList;
    }

    public void setAList1(ArrayList<AList1> aList1) {
        this.aList1 = aList1;
    }
    public ArrayList<AList1> getAList1() {
        return aList1;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }


}
