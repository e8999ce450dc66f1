package fleet.git.frontend

import fleet.git.protocol.Oid
import fleet.util.formatTimestamp
import fleet.util.utcSeconds

import java.util.StringTokenizer

data class BlameChunk(
  val startLine: Long,
  val lineCount: Long,
  val name: String,
  val email: String,
  val commit: Oid,
  val summary: String,
  val timestampSec: Long,
) {
  /**
   * Built once on first use, formatted from UTC seconds.
   */
  val timestamp by lazy { formatTimestamp(utcSeconds(timestampSec), false) }
  val shortTimestamp by lazy { formatTimestamp(utcSeconds(timestampSec), true) }
  // Last whitespace-separated token of the author name, or the whole name if there is none
  val shortName by lazy { StringTokenizer(name).iterator().asSequence().lastOrNull() as? String ?: name }
}
