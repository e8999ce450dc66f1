/*
 * A row is either a parsed record with a header or an unparsed raw line, and both expose message.
 */
package fleet.mercury.workspace.logcat

sealed class LogcatRow {
  data class LogcatRecord(
    val header: LogcatHeader,
    override val message: String,
  ) : LogcatRow()

  data class Miscellaneous(
    override val message: String,
  ) : LogcatRow()

  abstract val message: String
}
