/*
 * Sorts Album entries in place, newest dateAdded first, with a bubble sort; null or empty lists
 * are left alone.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.album;

import java.util.List;

public class AlbumSorter {

    public static void sortByDate(List<Object> files) {
        if (files != null && files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                for (int j = 1; j < files.size() - i; j++) {
                    // Swaps only on strictly smaller, so equal dates keep their order: [1,3,2]
                    // becomes [3,2,1].
                    if (((Album) files.get(j - 1)).getDateAdded() < ((Album) files.get(j)).getDateAdded()) {
                        Album temp = (Album) files.get(j - 1);
                        files.set(j - 1, files.get(j));
                        files.set(j, temp);
                    }
                }
            }
        }
    }
}
