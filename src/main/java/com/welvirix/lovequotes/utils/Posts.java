/*
 * Holds one quote row: all ten columns are kept as strings in the table's order and nothing
 * changes them after construction. Only num and title have getters, title being the text MyAdapter
 * shows.
 */
package com.welvirix.lovequotes.utils;

/**
 * One row of vadan.db, in the column order num, id, like, status, category, img, title, date,
 * uname, uid.
 */
public class Posts {

    private String num, id, like, status, category, img, title, date, uname, uid;

    public Posts(String num, String id, String like, String status, String category, String img,
                 String title, String date, String uname, String uid) {
        this.num = num;
        this.id = id;
        this.like = like;
        this.status = status;
        this.category = category;
        this.img = img;
        this.title = title;
        this.date = date;
        this.uname = uname;
        this.uid = uid;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }
}
