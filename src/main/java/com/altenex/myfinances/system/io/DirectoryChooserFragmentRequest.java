/*
 * Serializable request handed to the directory chooser, carrying the directory to start in and a
 * target; both are fixed at construction and read back through getters.
 */
package com.altenex.myfinances.system.io;

import java.io.Serializable;

public class DirectoryChooserFragmentRequest implements Serializable {
    public DirectoryChooserFragmentRequest(String directory, ChooserTarget chooserTarget) {
        this.directory = directory;
        this.chooserTarget = chooserTarget;
    }

    public enum ChooserTarget{
        NoTarget,
    }

    public String getDirectory() { return directory; }

    public ChooserTarget getChooserTarget() { return chooserTarget; }

    private String directory;
    private ChooserTarget chooserTarget;
}
