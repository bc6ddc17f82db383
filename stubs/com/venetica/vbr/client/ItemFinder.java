package com.venetica.vbr.client;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for com.venetica.vbr.client.ItemFinder: lists the items of one folder of a repository,
 * its documents (type 1) and then its subfolders (type 2), each by name. Layout: see Repository.
 */
public class ItemFinder {
    Repository repo;
    RepoItemHandle container;

    ItemFinder(Repository repo) {
        this.repo = repo;
    }

    /** The rows carry item handles only, so which properties are selected changes nothing. */
    public void addSelectionProperties(String[] names) {
    }

    public void setSearchContainer(RepoItemHandle container) {
        this.container = container;
    }

    public SimpleResultSet execute() throws VeniceBridgeException {
        repo.checkLogon();
        String path = container.getItemID();
        File[] files = repo.folder(path).listFiles();
        if (files == null) {
            throw new VeniceBridgeException("no folder " + path + " in repository " + repo.id);
        }
        Arrays.sort(files);
        SimpleResultSet result = new SimpleResultSet();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isFile() && name.endsWith(".note")) {
                String id = repo.id + ":" + path + ":" + name.substring(0, name.length() - ".note".length());
                result.rows.add(new SimpleResultSet.Row(new RepoItemHandle(repo.id, id, 1)));
            }
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                String id = path.length() == 0 ? files[i].getName() : path + "/" + files[i].getName();
                result.rows.add(new SimpleResultSet.Row(new RepoItemHandle(repo.id, id, 2)));
            }
        }
        return result;
    }
}
