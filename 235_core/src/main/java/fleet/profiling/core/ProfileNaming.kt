package fleet.profiling.core

import fleet.frontend.help.VersionsInfo

import java.text.SimpleDateFormat
import java.util.Calendar

suspend fun generateProfileFilename(suffix: String = ""): String {
  val time = SimpleDateFormat(
    "yyyyMMddHHmmss").format(Calendar.getInstance().time)
  // Revisions come prefixed with "g"; keep only a short hash
  val version = VersionsInfo().fleetVersionOrRevision("g", "").let { if (it.startsWith("g")) it.substring(1, 14) else it }
  // With suffix "cpu" this gives "Fleet-cpu-<version>-<time>"; an empty suffix adds no dash.
  return "Fleet${if (suffix.isEmpty()) "" else "-" + suffix}-$version-$time"
}
