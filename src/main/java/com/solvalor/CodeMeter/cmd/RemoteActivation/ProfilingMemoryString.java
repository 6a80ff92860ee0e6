package com.solvalor.CodeMeter.cmd.RemoteActivation;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writing only appends to Buffer and never touches Lines, so written keys cannot be read back
 * through the Get methods until the text is passed to SetBuffer again with Operations 1.
 */
class ProfilingMemoryString extends Profiling {

  private String Buffer;
  private String[] Lines; // Array used on reading an INI-file
  private String Topic; // Currently selected Topic
  private ArrayList<String> TopicOrder = new ArrayList<String>();
  private Hashtable<String, Long> Data = new Hashtable<String, Long>();
  private final String DefaultTopic = "General";

  // Keeps the profile data as INI-formatted text.
  // Written data is appended to the buffer; reading works on the trimmed lines of the
  // buffer that was passed to SetBuffer() for reading.
  // Only one topic is selected at a time; if an empty name is selected, DefaultTopic is used.

  public ProfilingMemoryString() {
    // No Default Topic in the beginning!
    Buffer = "";
    Lines = new String[0];
  }

  public void SetBuffer(String Buffer, long Operations) {
    this.Buffer = Buffer;
    /* Operations is no real flag: 1 Read / 2 Write */
    if (1 == Operations) {
      // If the buffer is read, it is split into lines at '\n':
      Lines = Buffer.split("\n");
      // Trimming lets indented headers match and drops a trailing '\r', so "[A]\r" still equals
      // "[A]".
      for (int Index = 0; Index < Lines.length; Index++) // trim the lines:
      {
        Lines[Index] = Lines[Index].trim();
      }
    } else {
      Lines = new String[0];
    }
  }

  public String GetBuffer() {
    return Buffer;
  }

  public boolean IsTopicAvailable() {
    String Search = "[" + Topic + "]";
    for (String Line : Lines) {
      if (Line.length() > 2 && Line.equals(Search)) {
        return true;
      }
    }
    return false;
  }

  public void SetTopicText(String[] Text) {
    StringBuilder TextOut = new StringBuilder();
    char NewChar = '\n';
    for (int Index = 0; Index < Text.length; Index++) {
      TextOut.append(Text[Index]);
      TextOut.append(NewChar);
    }
    SetTopicText(TextOut.toString(), (char) 0);

  }

  public String[] GetTopicNames() {
    ArrayList<String> Names = new ArrayList<String>();
    // Read all topics...
    for (String Line : Lines) {
      if (Line.length() > 2 && Line.charAt(0) == '['
          && Line.charAt(Line.length() - 1) == ']') {
        // The brackets are stripped, so "[Box 1]" yields "Box 1".
        Names.add(Line.substring(1, Line.length() - 1));
      }
    }
    return Names.toArray(new String[0]);
  }

  public String[] GetKeyNames() {
    boolean Found = false; // Topic reached ?
    ArrayList<String> Result = new ArrayList<String>();

    for (String Line : Lines) {
      // Lines shorter than two characters, such as blank lines, are skipped both before and inside
      // the topic.
      if (Line.length() >= 2) {
        if (Found) {
          if (Line.length() > 2 && Line.charAt(0) == '['
              && Line.charAt(Line.length() - 1) == ']') {
            break; // next section reached
          }
          // The key is the trimmed text before the first '='; "Crc = 12" gives "Crc". A line
          // without '=' names no key.
          if (Line.indexOf('=') >= 0) {
            Result.add(Line.substring(0, Line.indexOf('='))
                .trim());
          }
        } else {
          // check if had reach the Topic
          String Search = "[" + Topic + "]";
          if (Line.length() > 2 && Line.equals(Search)) {
            Found = true;
          }
        }
      }
    }
    return Result.toArray(new String[0]);
  }

  public void SetString(String Key, String Value) {
    // The pair goes under whatever header was appended last; Topic is not consulted here.
    Buffer = Buffer + Key + "=" + Value + "\n";
  }

  public boolean FlushData() {
    return true;
  }

  public String GetString(String Key, String Default) {
    boolean Found = false; // Topic reached ?
    for (String Line : Lines) {
      if (Found) {
        int Index;

        // Only the selected section is searched and the first matching key wins; reaching the next
        // header ends the search with Default.
        if (Line.length() > 2 && Line.charAt(0) == '['
            && Line.charAt(Line.length() - 1) == ']') {
          return Default; // next section reached
        }
        Index = Line.indexOf('=');
        if (Index >= 0 && Key.compareTo(Line.substring(0, Index).trim()) == 0) {
          if (Line.length() > Index) {
            // "a = 5" yields "5", and "a=" yields an empty string.
            return Line.substring(Index + 1)
                .trim();
          }
          return "";
        }
      } else {
        // check if had reach the Topic
        String Search = "[" + Topic + "]";
        if (Line.length() > 2 && Line.compareTo(Search) == 0) {
          Found = true;
        }
      }
    }
    return Default;
  }

  public void SelectTopic(String Name) {
    if (Name.length() == 0) {
      Topic = DefaultTopic;
    } else {
      Topic = Name;
    }
    if (!Data.containsKey(Topic)) {
      TopicOrder.add(Topic);
    }
  }

  public String GetTopicText(char NewLine) {
    boolean Found = false; // Topic reached ?
    String Result = "";
    for (String Line : Lines) {
      if (Found) {
        if (Line.length() > 2 && Line.charAt(0) == '['
            && Line.charAt(Line.length() - 1) == ']') {
          break; // next section reached
        }
        // Each section line ends with NewLine: "a=1" and "b=2" give "a=1\nb=2\n" for '\n'.
        Result = Result + Line + NewLine;
      } else {
        // check if had reach the Topic
        String Search = "[" + Topic + "]";
        if (Line.length() > 2 && Line.compareTo(Search) == 0) {
          Found = true;
        }
      }
    }
    return Result;
  }

  public boolean FindKey(String Search) {
    boolean Found = false; // Topic reached ?
    for (String Line : Lines) {
      if (Found) {
        if (Line.length() > 2 && Line.charAt(0) == '['
            && Line.charAt(Line.length() - 1) == ']') {
          return false;
        }
        if (Line.indexOf('=') >= 0 && Search.equals(Line.substring(0, Line.indexOf('='))
            .trim())) {
          return true;
        }
      } else {
        // check if had reach the Topic
        String LocTopic = "[" + Topic + "]";

        if (Line.length() > 2 && Line.equals(LocTopic)) {
          Found = true;
        }
      }
    }
    return false;
  }

  private void SetTopicText(String Text, char NewLine) {
    // A topic must be selected first; the assert only runs when assertions are enabled.
    assert Topic.length() > 0;
    DeleteTopic();
    // Append the topic header followed by its text
    Buffer = Buffer + ("[" + Topic + "]\n" + Text);

  }

  private void DeleteTopic() {

  }
}
