package com.solvalor.CodeMeter.cmd.RemoteActivation;

/**
 * A key and its value in a section of an ini file.
 */
class Entry {
    public String key;
    public String value;

    public Entry() {
        key = "";
        value = "";
    }

    public Entry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
