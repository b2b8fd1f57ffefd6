/*
 * Plain mutable holder of a video's id, title, file path, size and duration in public fields.
 */
package com.obnolor.module.home.entity;

public class VideoEntity  {

    public int ID;
    public String title;
    public String filePath;
    public int size;
    public int duration;
}
