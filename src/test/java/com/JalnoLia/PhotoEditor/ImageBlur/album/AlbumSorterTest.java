/*
 * Checks that AlbumSorter.sortByDate orders Album objects by dateAdded from newest to oldest, in
 * place. The sort must also be stable: b and d both have date 30 and keep their input order, so
 * the expected result is "bdcae".
 */
package com.JalnoLia.PhotoEditor.ImageBlur.album;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AlbumSorterTest {

    @Test
    public void sortsNewestFirstAndKeepsTheOrderOfEqualDates() {
        List<Object> files = new ArrayList<>();
        for (String[] entry : new String[][]{{"a", "10"}, {"b", "30"}, {"c", "20"}, {"d", "30"}, {"e", "5"}}) {
            files.add(new Album().setName(entry[0]).setDateAdded(Long.parseLong(entry[1])));
        }
        AlbumSorter.sortByDate(files);
        StringBuilder order = new StringBuilder();
        for (Object file : files) {
            order.append(((Album) file).getName());
        }
        assertEquals("bdcae", order.toString());
    }
}
