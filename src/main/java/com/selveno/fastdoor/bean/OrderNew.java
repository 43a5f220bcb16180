/*
 * Holds a list of Order entries, a single Order in order_data, and counts, ids and float amounts,
 * each behind a plain getter and setter. Equality and hashing look only at order_data, so two
 * instances with the same order_data compare equal whatever their lists, counts or amounts hold.
 */
package com.selveno.fastdoor.bean;

import java.util.ArrayList;

public class OrderNew {

    private ArrayList<Order> order_list;

    private Order order_data;
    private int order_count, type, order_set_id, expect_flag;
    private float income, order_expense, order_bonus, order_tips;

    public float getOrder_tips() {
        return order_tips;
    }

    public void setOrder_tips(float order_tips) {
        this.order_tips = order_tips;
    }

    public float getOrder_bonus() {
        return order_bonus;
    }

    public void setOrder_bonus(float order_bonus) {
        this.order_bonus = order_bonus;
    }

    public float getOrder_expense() {
        return order_expense;
    }

    public void setOrder_expense(float order_expense) {
        this.order_expense = order_expense;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder_set_id() {
        return order_set_id;
    }

    public void setOrder_set_id(int order_set_id) {
        this.order_set_id = order_set_id;
    }

    public ArrayList<Order> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(ArrayList<Order> order_list) {
        this.order_list = order_list;
    }

    public Order getOrder_data() {
        return order_data;
    }

    public void setOrder_data(Order order_data) {
        this.order_data = order_data;
    }


    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public int getExpect_flag() {
        return expect_flag;
    }

    public void setExpect_flag(int expect_flag) {
        this.expect_flag = expect_flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain OrderNew.
        if (o == null || getClass() != o.getClass()) return false;

        OrderNew orderNew = (OrderNew) o;

        // If both order_data fields are null this returns true even when one order_count is 3 and
        // the other 0; if only one is null it returns false. Otherwise the result depends on
        // Order.equals.
        return order_data != null ? order_data.equals(orderNew.order_data) : orderNew.order_data == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects get equal hashes
        // provided Order keeps its own equals/hashCode contract; a null order_data hashes to 0.
        return order_data != null ? order_data.hashCode() : 0;
    }

}
