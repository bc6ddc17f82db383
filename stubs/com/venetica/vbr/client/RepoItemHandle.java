package com.venetica.vbr.client;

/**
 * Stand-in for com.venetica.vbr.client.RepoItemHandle: names an item of a repository. Item type 1
 * is a content item (its id a content id, see Repository), 2 a folder (its id the folder's path).
 */
public class RepoItemHandle {
    String repositoryID;
    String itemID;
    int itemType;

    public RepoItemHandle(String repositoryID, String itemID, int itemType) {
        this.repositoryID = repositoryID;
        this.itemID = itemID;
        this.itemType = itemType;
    }

    public String getItemID() {
        return itemID;
    }

    public int getItemType() {
        return itemType;
    }
}
