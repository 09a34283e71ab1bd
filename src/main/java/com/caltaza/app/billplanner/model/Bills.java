/*
 * Holds one bill's data as a plain serializable bean: item name, amount, category id and name,
 * type, status, due, paid and end dates kept as strings, reminder lead time, repeat settings,
 * currency, time fields and an optional payment link. Being Serializable lets a whole instance
 * travel as an Intent extra, which the receivers and the notification service read back with
 * getSerializableExtra. Apart from the copy constructor and getAmount, each accessor just reads or
 * writes its field.
 */
package com.caltaza.app.billplanner.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Bills implements Serializable {
    /**
     * Fixed so that instances serialized into pending intents still read back after the class is
     * rebuilt, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private String payItem;
    private double amount;
    private int category;
    private int type;
    private String categoryName;
    private String dueDate;
    private String paidDate;
    private String notes;
    /**
     * Days subtracted from the due date when the reminder alarm is scheduled; e.g. 2 with a due
     * date on the 15th gives a reminder on the 13th.
     */
    private int remindB4;
    private boolean repeat;
    private int repeatEvery;
    private int repeatEveryMonth;
    private String currency;
    private String uptoDate;
    /**
     * Starts at 0 for a new bill, and the copy constructor carries it over.
     */
    private int status = 0;
    /**
     * Starts at -1 until set, which keeps an unset parent link apart from any zero or positive id
     * stored through setParent_repeatID.
     */
    private long parent_repeatID = -1;
    private int hrs;
    private int mins;
    private String paymentURL;

    public Bills() {
        repeat = false;
    }

    /**
     * Copies every field, including id, so the copy refers to the same stored bill until setId is
     * called. The String fields share references with oldBill, which is harmless because String is
     * immutable.
     */
    public Bills(Bills oldBill) {
        amount = oldBill.amount;
        category = oldBill.category;
        categoryName = oldBill.categoryName;
        currency = oldBill.currency;
        dueDate = oldBill.dueDate;
        hrs = oldBill.hrs;
        mins = oldBill.mins;
        id = oldBill.id;
        notes = oldBill.notes;
        paidDate = oldBill.paidDate;
        payItem = oldBill.payItem;
        remindB4 = oldBill.remindB4;
        repeat = oldBill.repeat;
        repeatEvery = oldBill.repeatEvery;
        repeatEveryMonth = oldBill.repeatEveryMonth;
        uptoDate = oldBill.uptoDate;
        parent_repeatID = oldBill.parent_repeatID;
        status = oldBill.status;
        type = oldBill.type;
        paymentURL = oldBill.paymentURL;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPayItem() {
        return payItem;
    }

    public void setPayItem(String payItem) {
        this.payItem = payItem;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Returns text, not the number. The pattern "0.00" gives at least one integer digit, exactly
     * two decimals and no grouping; e.g. 12.5 becomes "12.50", 0.3 becomes "0.30" and 1234.5
     * becomes "1234.50". The default locale's symbols are used, so the decimal separator may be a
     * comma, and any code that parses this back must allow for that.
     */
    public String getAmount() {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDueDate() {
        return dueDate;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public int getRemindB4() {
        return remindB4;
    }

    public void setRemindB4(int remindB4) {
        this.remindB4 = remindB4;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getRepeatEvery() {
        return repeatEvery;
    }

    public void setRepeatEvery(int repeatEvery) {
        this.repeatEvery = repeatEvery;
    }

    public int getRepeatEveryMonth() {
        return repeatEveryMonth;
    }

    public void setRepeatEveryMonth(int repeatEveryMonth) {
        this.repeatEveryMonth = repeatEveryMonth;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUptoDate() {
        return uptoDate;
    }

    public void setUptoDate(String uptoDate) {
        this.uptoDate = uptoDate;
    }

    public long getParent_repeatID() {
        return parent_repeatID;
    }

    public void setParent_repeatID(long parent_repeatID) {
        this.parent_repeatID = parent_repeatID;
    }

    public int getHrs() {
        return hrs;
    }

    public void setHrs(int hrs) {
        this.hrs = hrs;
    }

    public int getMins() {
        return mins;
    }

    public void setMins(int mins) {
        this.mins = mins;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
