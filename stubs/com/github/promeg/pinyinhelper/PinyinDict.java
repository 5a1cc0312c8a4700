// Stand-in for TinyPinyin's PinyinDict (TinyPinyin is not served by Maven Central): a user
// dictionary of words and their readings.
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {

    Set<String> words();

    String[] toPinyin(String word);
}
