package com.cylavo.ytnewtheme;

/**
 * One video of the search API's answer.
 */
public class Model {
    public String name;
    public String id;
    public String Desc;
}
