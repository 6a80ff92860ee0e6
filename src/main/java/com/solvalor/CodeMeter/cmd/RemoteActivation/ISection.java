package com.solvalor.CodeMeter.cmd.RemoteActivation;

/**
 * A titled group of key/value entries of an ini file.
 */
interface ISection {
    boolean hasKey(String key);

    boolean setValue(String key, String value);

    String getValue(String key);

    boolean deleteKey(String key);
}
