/*
 * One post: title, description, author text and the URL of its attached file.
 */
package com.jalvonor.lutfutat2019.model;

public class PostItem {

    public String title;
    public String description;
    public String author;
    public String fileUrl;
}
