package com.prilanor.fancykey.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A theme shared for a reward, kept by the afinal database layer in the table "ShareRecord".
 */
@Table(name = "ShareRecord")
public class ShareRecord implements Serializable {
    @Id
    private int id;
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
