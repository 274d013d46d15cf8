/*
 * Plain mutable holder for one shortcut entry, with two strings, a checked flag and three integer
 * slots, reached only through unvalidated getters and setters.
 */
package com.example.timerhubproject.model;

public class ShortcutData {
    private String resName;
    private String name;
    private boolean checkState;
    private int orderCheck;
    private int categoryNumber;
    private int timerPosition;

    /**
     * Strings start empty rather than null, so both string getters return non-null until a setter
     * stores null; the flag starts false and all three int fields start at -1.
     */
    public ShortcutData(){
        this.resName = "";
        this.name = "";
        this.checkState = false;
        this.orderCheck = -1;
        this.categoryNumber = -1;
        this.timerPosition = -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public int getOrderCheck() {
        return orderCheck;
    }

    public void setOrderCheck(int orderCheck) {
        this.orderCheck = orderCheck;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(int categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public int getTimerPosition() {
        return timerPosition;
    }

    public void setTimerPosition(int timerPosition) {
        this.timerPosition = timerPosition;
    }
}
