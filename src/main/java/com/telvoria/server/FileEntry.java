/*
 * Holds a file name, a shortened name for display and a size, and orders entries by name ignoring
 * case. setName keeps displayName in step: a name over 60 characters becomes its first 60
 * characters plus "...", which is 63 in all.
 */
package com.telvoria.server;

public class FileEntry implements Comparable {
    public String name;
    public String displayName;
    public long size;

    public int compareByName(FileEntry e) {
        return getName().compareToIgnoreCase(e.getName());
    }

    protected void updateDisplayName() {
    	if (name.length() > 60) {
    		displayName = name.substring(0, 60) + "...";
    	} else {
    		displayName = name;
    	}
    }

    public void setSize(long l) {
    	size = l;
    }
    
    public void setName(String s) {
        name = s;
        updateDisplayName();
    }

    public String getName() {
        return name;
    }

    public long getSize() {
    	return size;
    }
    
    @Override
    public int compareTo(Object obj) {
        return compareByName((FileEntry) obj);
    }
}
