/*
 * Holds a category name and a thumbnail file path, given to the constructor and changeable through
 * setters.
 */
package com.prinovex.remediesforheadache.model;

public class StickerCategoryModule
{
    /**
     * Package-private, so other classes in the model package can reach these fields without the
     * accessors.
     */
    String cat_category;
    String cat_file_thumb_path;

    public StickerCategoryModule(String cat_category, String cat_file_thumb_path)
    {
        this.cat_category = cat_category;
        this.cat_file_thumb_path = cat_file_thumb_path;
    }

    public String getCat_category()
    {
        return cat_category;
    }

    public void setCat_category(String cat_category)
    {
        this.cat_category = cat_category;
    }

    public String getCat_file_thumb_path()
    {
        return cat_file_thumb_path;
    }

    public void setCat_file_thumb_path(String cat_file_thumb_path)
    {
        this.cat_file_thumb_path = cat_file_thumb_path;
    }

}
