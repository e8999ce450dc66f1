/*
 * Turns one logcat message into display lines. The first line is a run of colored chunks:
 * fixed-width header columns for timestamp, pid-tid, tag, app name and a level badge, then the
 * first line of the text. System messages skip the header and show only their text. Each later
 * text line becomes its own line, indented by HEADER_WIDTH spaces so it sits under the message
 * column.
 */
package fleet.mercury.workspace.logcat

import fleet.api.exec.Line
import fleet.api.exec.LineBuilder
import fleet.api.exec.buildLine
import fleet.mercury.protocol.logcat.LogLevel
import fleet.mercury.protocol.logcat.LogcatMessage
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Locale

/**
 * Output is a 10-char ISO date, a space, HH:mm:ss, a '.' with exactly three millisecond digits,
 * and a space, for 24 characters. addTimestamp appends one more space.
 */
private val DATE_TIME_FORMATTER = DateTimeFormatterBuilder()
  .append(DateTimeFormatter.ISO_LOCAL_DATE)
  .appendLiteral(' ')
  .appendValue(ChronoField.HOUR_OF_DAY, 2)
  .appendLiteral(':')
  .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
  .appendLiteral(':')
  .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
  .appendFraction(ChronoField.MILLI_OF_SECOND, 3, 3, true)
  .appendLiteral(' ')
  .toFormatter(Locale.ROOT)

private const val TAG_LENGTH = 23
private const val ELLIPSIS_LEN = "...".length
// Width of the header columns (timestamp, pid-tid, tag, app name, log level)
private const val HEADER_WIDTH = 101
/**
 * The header widths add up to HEADER_WIDTH: timestamp 25, pid-tid 12, tag 24, app name 36 and
 * level 4 give 101.
 */
private const val APP_NAME_LENGTH = 35
private const val APP_NAME_PREFIX_LEN = 6

/**
 * prevMessage only supplies the previous tag and pid to the column helpers. They blank a column
 * only when hideDuplicates is true, and here it is left at false.
 */
fun formatMessage(message: LogcatMessage,
                  prevMessage: LogcatMessage?,
                  isLightTheme: Boolean = false,
                  isWrapped: Boolean = false
                  ): List<Line> {
  // lines() splits on \n, \r\n and \r, so each physical line of the text becomes one output Line.
  val messageLines = message.message.lines()
  if(messageLines.isEmpty()) {
    return emptyList()
  }

  return buildList {
    buildLine(isWrapped) {
      if (!message.header.isSystem) {
        addTimestamp(message.header.timestamp)
        addProcessThread(message.header.pid, message.header.tid)
        addTag(message.header.tag, prevMessage?.header?.tag, isLightTheme)
        addAppName(message.header.appName, message.header.pid, prevMessage?.header?.pid)
        addLogLevel(message.header.logLevel, isLightTheme)
        addMessage(messageLines.first(), message.header.logLevel, isLightTheme)
      }
      else {
        addSystemMessage(messageLines.first(), isLightTheme)
      }
    }.let { add(it) }

    // Continuation lines carry no header. The spaces keep them aligned, and they keep the
    // message's level color.
    messageLines.drop(1).forEach { line ->
      buildLine(isWrapped) {
        addMessage(
          " ".repeat(HEADER_WIDTH) + line,
          message.header.logLevel,
          isLightTheme
        )
      }.let { add(it) }
    }
  }
}

private fun LineBuilder.addChunk(text: String, isLightTheme: Boolean): LineBuilder =
  addChunk(text, defaultLogColor(isLightTheme))

private fun LineBuilder.addTimestamp(timestamp: Long): LineBuilder =
  addChunk(DATE_TIME_FORMATTER.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())) + " ", secondaryLogColor)

private fun LineBuilder.addProcessThread(pid: Int, tid: Int): LineBuilder {
  val procLen = 5
  val tidLen = 5
  // For example, pid 123 and tid 45 give "  123-45    ", which is 12 characters. Ids longer than
  // five digits widen the column and push the later columns right.
  val proc = "%${procLen}d-%-${tidLen}d ".format(pid, tid)
  return addChunk(proc, secondaryLogColor)
}

private fun LineBuilder.addTag(
  tag: String,
  previousTag: String?,
  isLightTheme: Boolean,
  maxLength: Int = TAG_LENGTH,
  hideDuplicates: Boolean = false
) {
  val tagMessage: String = when {
    hideDuplicates && tag == previousTag -> " ".repeat(maxLength + 1)
    tag == "" -> "<no-tag>".padEnd(maxLength + 1)
    // With maxLength 23, the suffix is (23-3)/2 = 10 and the prefix is 23-10-3 = 10. That makes
    // 10+3+10 = 23 characters plus a trailing space.
    tag.length > maxLength ->
      tag.shortenTextWithEllipsis(maxLength, (maxLength - ELLIPSIS_LEN) / 2) + " "
    else -> tag.padEnd(maxLength + 1)
  }

  addChunk(tagMessage, tag.tagColor(isLightTheme))
}

private fun LineBuilder.addAppName(
  appName: String,
  pid: Int,
  previousPid: Int?,
  maxLength: Int = APP_NAME_LENGTH,
  hideDuplicates: Boolean = false
) {
  // With maxLength 35, the suffix is 35-6 = 29 and the prefix is 35-29-3 = 3. That keeps 3 leading
  // and 29 trailing characters.
  val appNameMessage: String = when {
    hideDuplicates && previousPid != null && pid == previousPid -> " ".repeat(maxLength + 1)
    // keep only a short prefix and the tail of long app names
    appName.length > maxLength -> appName.shortenTextWithEllipsis(maxLength, maxLength - APP_NAME_PREFIX_LEN) + " "
    else -> appName.padEnd(maxLength + 1)
  }

  addChunk(appNameMessage, secondaryLogColor)
}

private fun LineBuilder.addLogLevel(logLevel: LogLevel, isLightTheme: Boolean) {
  // The badge uses the level's foreground and background colors. The separating space uses the
  // theme's default color.
  addChunk(" ${logLevel.char} ", logLevel.fgColor(isLightTheme), logLevel.bgColor(isLightTheme))
  addChunk(" ", isLightTheme)
}

private fun LineBuilder.addMessage(message: String, logLevel: LogLevel, isLightTheme: Boolean): LineBuilder {
  return addChunk(message, logLevel.messageFgColor(isLightTheme))
}

private fun LineBuilder.addSystemMessage(message: String, isLightTheme: Boolean): LineBuilder {
  return addChunk(message, isLightTheme)
}

/**
 * Requires suffixLength plus symbol.length to be no more than maxLength. Otherwise prefixLength is
 * negative and substring throws. The result is exactly maxLength characters long.
 */
private fun String.shortenTextWithEllipsis(maxLength: Int, suffixLength: Int, symbol: String = "..."): String {
  if (length > maxLength) {
    val prefixLength = maxLength - suffixLength - symbol.length
    val prefix = substring(0, prefixLength)
    val suffix = substring(length - suffixLength)
    return prefix + symbol + suffix
  } else {
    return this
  }
}
