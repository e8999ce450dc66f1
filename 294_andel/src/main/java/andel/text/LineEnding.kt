package andel.text

import kotlinx.serialization.Serializable

@Serializable
enum class LineEnding(val separator: String) {
  LF("\n"),
  CRLF("\r\n"),
  CR("\r"),
  /** The line ending of the running system, read as [LF] or [CRLF] when written. */
  OS(System.lineSeparator());
}

@Serializable
data class LineColumnPosition(val line: Long, val column: Long)
