/*
 * Parses one logcat line in threadtime layout into a structured record and falls back to keeping
 * the raw line as a miscellaneous row. The named-group fragments below are joined into
 * THREADTIME_REGEX. parseLogcatRow runs that regex, and toRecord reads each named group through
 * getGroup to build the header and message.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.protocol.logcat.LogLevel

/**
 * This is an optional ANSI escape prefix such as "\033[31m", and when it is absent the header
 * color becomes an empty string.
 */
private const val ANSI_COLOR = "(?<color>\\033\\[\\d+(;\\d+)*m)?"
private const val MONTH = "(?<month>\\d\\d)"
private const val DAY = "(?<day>\\d\\d)"
private const val HOUR = "(?<hour>\\d\\d)"
private const val MINUTE = "(?<minute>\\d\\d)"
private const val SECOND = "(?<second>\\d\\d)"
private const val MILLI = "(?<milli>\\d\\d\\d)"
private const val TIMESTAMP = "(?<timestamp>$MONTH-$DAY $HOUR:$MINUTE:$SECOND\\.$MILLI)"
private const val PID = "(?<pid>\\d+)"
private const val TID = "(?<tid>\\d+)"
private const val LEVEL = "(?<level>[VDIWEA])"
/**
 * The lazy match stops at the first ": ", so "Tag: a: b" gives the tag "Tag" and the message "a:
 * b".
 */
private const val TAG_THREADTIME = "(?<tag>.+?(?=: ))"
private const val TAG_FIREBASE = "(?<tag>.+?(?=\\())"
private const val MESSAGE = "(?<message>.*)"

/**
 * The pattern is anchored at both ends and matches, for example, "01-02 03:04:05.678  123  456 I
 * Tag: msg", because pid and tid allow runs of spaces while level and tag need exactly one.
 */
private val THREADTIME_REGEX = Regex("^" +
                                     ANSI_COLOR +
                                     TIMESTAMP + " +" +
                                     PID + " +" +
                                     TID + " " +
                                     LEVEL + " " +
                                     TAG_THREADTIME + ": " +
                                     MESSAGE +
                                     "$")

/**
 * Returns null when no LogLevel entry carries that character.
 */
private fun parseLevel(c: Char): LogLevel? = LogLevel.entries.firstOrNull { it.char == c }

fun parseLogcatRow(line: String): LogcatRow {
  // Any line that does not fully match is kept unchanged as Miscellaneous.
  return THREADTIME_REGEX.find(line)?.toRecord() ?: LogcatRow.Miscellaneous(line)
}

private fun MatchResult.toRecord(): LogcatRow.LogcatRecord {
  // A digit run too long for Int makes pid's toInt throw, whereas tid falls back to 0.
  return LogcatRow.LogcatRecord(
    header = LogcatHeader(
      color = groups["color"]?.value ?: "",
      timestamp = getGroup("timestamp"),
      pid = getGroup("pid").toInt(),
      tid = groups["tid"]?.value?.toIntOrNull() ?: 0,
      level = requireNotNull(parseLevel(getGroup("level").first())) { "Invalid log level: ${getGroup("level").first()}" },
      tag = getGroup("tag").trim(),
    ),
    message = getGroup("message"),
  )
}

/**
 * Throws IllegalArgumentException naming the group and the whole matched text when that group has
 * no value.
 */
private fun MatchResult.getGroup(group: String): String {
  return requireNotNull(groups[group]?.value) { "Group '$group' not found in $value" }
}
