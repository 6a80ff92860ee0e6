/*
 * Keeps an INI-style document in memory as an ordered list of sections, each holding ordered
 * key/value entries plus free text lines. It parses the document from lines or a file and writes
 * it back as CRLF-terminated text. Sections and keys are found by exact, case-sensitive match, and
 * the first match wins. Loading appends to what is already held, so loading twice duplicates
 * sections. Setters create missing sections, while getters return null or false instead. Read and
 * write errors are only logged through StaticLogger, so a failed load leaves the content unchanged
 * and a failed save goes unnoticed by the caller.
 */
package com.solvalor.CodeMeter.cmd.RemoteActivation;

import com.solvalor.CodeMeter.util.StaticLogger;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WindowsIniFile {
    /**
     * Terminator written after every output line, including the last, on every platform.
     */
    private String endMark = "\r\n";

    /**
     * Entries keep insertion order, and the free lines are written after all entries.
     */
    private class Section implements ISection {
        public String title;
        public ArrayList<Entry> entries = new ArrayList<Entry>();
        public String[] lines = new String[0];

        public Section(String title) {
            this.title = title;
        }

        public boolean hasKey(String key) {
            return getEntryNumber(key) != -1;
        }

        /**
         * An existing key is overwritten in place and keeps its position, while a new key goes at
         * the end; always returns true.
         */
        public boolean setValue(String key, String value) {
            int entryNumber = getEntryNumber(key);
            if (-1 == entryNumber) {
                entries.add(new Entry(key, value));
            } else {
                entries.get(entryNumber).setValue(value);
            }
            return true;
        }

        /**
         * Returns null when the key is absent.
         */
        public String getValue(String key) {
            int entryNumber = getEntryNumber(key);
            if (-1 == entryNumber)
                return null;
            else
                return entries.get(entryNumber).value;
        }

        /**
         * A linear scan that returns the first exact match, or -1.
         */
        private int getEntryNumber(String key) {
            for (int i = 0; i < this.entries.size(); i++) {
                if (entries.get(i).key.equals(key))
                    return i;
            }
            return -1;
        }

        /**
         * Returns false when the key is absent.
         */
        public boolean deleteKey(String key) {
            int entryNumber = getEntryNumber(key);
            if (-1 == entryNumber) {
                return false;
            } else {
                entries.remove(entryNumber);
            }
            return true;
        }

    }

    /**
     * Output follows this order. A section read from lines is added only when the next header or
     * the end of input is reached.
     */
    ArrayList<Section> sections = new ArrayList<Section>();

    // Constructor
    public WindowsIniFile() {
    }


    // loading
    private void readSectionsFromFile(String aFilePath) {
        ArrayList<String> lines = null;
        try {
            // Uses the platform default charset. Any failure, such as a missing file, is only
            // logged and leaves lines null, so nothing is parsed.
            lines = new ArrayList<String>(Files.readAllLines(new File(aFilePath).toPath(), Charset.defaultCharset()));
        } catch (Exception objException) {
            StaticLogger.log("Reading ini-file failed " + aFilePath);
        }

        if (lines != null) {
            readSectionFromLines(lines);
        }

    }

    /**
     * A header is recognized only when the whole trimmed line is in brackets, so "[A] ; note" is
     * logged as an invalid line.
     */
    public void readSectionFromLines(List<String> aLines) {
        Section lastSection = null;
        for (String line : aLines) {
            // Trimming handles indented lines, but spaces around '=' stay: "Key = v" stores key
            // "Key " with value " v".
            line = line.trim(); // remove whitespaces
            if (line.startsWith("[") && line.endsWith("]")) {
                if (null != lastSection) {
                    // The previous section is stored only once a new header starts. A repeated
                    // title produces a second section that is written out but never reached by
                    // title lookups, which stop at the first.
                    sections.add(lastSection);
                }
                line = line.substring(1, line.length() - 1);
                lastSection = new Section(line);
            } else if (line.contains("=")) {
                // The key ends at the first '=' and the value is the rest of the line: "Data=QQ=="
                // stores "QQ==" and "Key=a=b" stores "a=b". split drops trailing empty strings, so
                // "Encoding=" gives a single word. A non-header line without '=', including an
                // empty one, is logged as invalid.
                String[] words = line.split("=");
                // Before the first header, a key/value line that has a value is logged and
                // dropped.
                if (null != lastSection && words.length >= 2) {
                    lastSection.setValue(words[0], line.substring(line.indexOf('=') + 1));
                } else if (words.length == 1) {
                    // Line has no value like: "Encoding="
                } else {
                    StaticLogger.log("No section heading or no valid key-value pair");
                }
            } else {
                StaticLogger.log("Invalid line in " + line);
            }
        }
        // Stores the last section, which no following header closed.
        if (null != lastSection) {
            sections.add(lastSection);
        }
    }

    public void loadFromFile(String aPath) {
        readSectionsFromFile(aPath);
    }

    // File saving

    public void saveToFile(String path) {
        writeSectionsToFile(path);
    }

    /**
     * Writes each section with its header, in list order, and the OutputStreamWriter uses the
     * platform default charset. Closing br flushes the buffered text; on any Throwable the failure
     * is only logged, and the finally block still closes the file stream.
     */
    private void writeSectionsToFile(String file) {
        DataOutputStream out = null;
        FileOutputStream fstream = null;
        BufferedWriter br = null;

        try {
            // Create file
            fstream = new FileOutputStream(file);
            out = new DataOutputStream(fstream);
            br = new BufferedWriter(new OutputStreamWriter(out));
            for (Section s : sections) {
                br.write(getAppendedSectionText(s, true));
            }
            br.close();
            out.close();
            fstream.close();
        } catch (Throwable objThrowable) {
            StaticLogger.log("Writing ini-file failed " + file);
        } finally {
            try {
                if (null != fstream) {
                    fstream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Append information
    public String getAppendedSectionText(String sectionTitle, boolean appendSectionTitle) {
        // Returns null for an unknown title instead of creating the section.
        Section section = this.getSection(sectionTitle, false, false);
        if (null == section) {
            return null;
        }
        return getAppendedSectionText(section, appendSectionTitle);
    }

    /**
     * Entries come before free lines: a section "A" with entry k=v and lines {"x"} gives
     * "[A]\r\nk=v\r\nx\r\n".
     */
    private String getAppendedSectionText(Section section, boolean appendSectionTitle) {
        if (null == section) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if (appendSectionTitle) {
            sb.append("[" + section.title + "]" + this.endMark);
        }

        //append key value pairs
        for (Entry e : section.entries) {
            sb.append(e.key + "=" + e.value + this.endMark);
        }

        // append lines
        for (String l : section.lines) {
            sb.append(l + this.endMark);
        }
        return sb.toString();
    }

    // set information

    public void setSection(String sectionName) {
        // getSection adds the new section itself
        getSection(sectionName, true, true);
    }

    public boolean hasSection(String sectionName) {
        return (this.getSectionNumber(sectionName) != -1);
    }

    public boolean hasKey(String sectionName, String key) {
        Section section = getSection(sectionName, false, false);
        if (null == section) {
            return false;
        }
        return section.hasKey(key);
    }

    /**
     * The section is created if missing, so the value is always stored and the result is always
     * true.
     */
    public boolean setKey(String sectionTitle, String key, String value) {
        Section section = getSection(sectionTitle, false, true);
        return section.setValue(key, value);
    }

    // get information

    public String getValue(String sectionTitle, String key) {
        Section section = getSection(sectionTitle, false, false);
        if (null == section) {
            return null;
        }
        return section.getValue(key);
    }

    /**
     * Titles come in list order, and a duplicated title appears once for each section that holds
     * it.
     */
    public String[] getSections() {
        String[] result = new String[this.sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            result[i] = sections.get(i).title;
        }
        return result;
    }

    /**
     * Returns all keys (no values) of the given section in an array.
     *
     * @param sectionTitle
     * @return null if no section is found or empty array if section has no entries
     */
    public String[] getKeys(String sectionTitle) {
        Section section = null;
        try {
            section = getSection(sectionTitle, false, false);
        } catch (Exception ex) {
            section = null;
        }

        if (null == section) {
            return null;
        }

        String[] keys = new String[section.entries.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = section.entries.get(i).key;
        }
        return keys;
    }

    // delete information

    public boolean deleteKey(String sectionTitle, String key) {
        Section section = getSection(sectionTitle, false, false);
        if (null == section) {
            return false;
        }
        return section.deleteKey(key);
    }

    public boolean deleteSection(String sectionName) {
        int index = this.getSectionNumber(sectionName);
        sections.remove(index);
        return true;
    }

    /**
     * Gets a section specified by sectionName out of field sections. If this section does not exist, we can create it (if createIfNotExist == true).
     *
     * @param sectionName
     * @param replace
     * @param createIfNotExist
     * @return Section
     */
    private Section getSection(String sectionName, boolean replace, boolean createIfNotExist) {
        // There are three outcomes. If the section is not found, a new section is appended when
        // createIfNotExist is set, otherwise null is returned. If it is found with replace, the
        // old section is dropped and an empty one is appended last, losing its entries and lines.
        // Otherwise the existing section is returned. setSection is the only caller that passes
        // replace as true.
        int index = this.getSectionNumber(sectionName);
        if (index == -1) {
            if (createIfNotExist) {
                Section section = new Section(sectionName);
                sections.add(section);
                return section;
            }
        } else if (replace) {
            sections.remove(index);
            Section section = new Section(sectionName);
            sections.add(section);
            return section;
        } else {
            return sections.get(index);
        }

        return null;
    }

    /**
     * Get the number of a section
     *
     * @param sectionName
     * @return sectionnumber
     * @return -1 when section has not been found
     */
    private int getSectionNumber(String sectionName) {
        // Returns the first section whose title matches exactly, so later duplicates are never
        // returned.
        for (int i = 0; i < this.sections.size(); i++) {
            if (this.sections.get(i).title.equals(sectionName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces only the free lines and keeps the entries. The array itself is stored, so later
     * changes to it show up in the output.
     */
    public void setSectionText(String sectionName, String[] content) {
        Section section = this.getSection(sectionName, false, true);
        section.lines = content;
    }


}
