package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.log
import fleet.util.os.Os

internal class OSReporter : StateReporter {
  override val type: StateReporterType = StateReporterType.application

  override suspend fun report() {
    // Unparseable versions are still logged as "0.0" so the event is always sent; the !! holds
    // because OsNames maps every Os.Type.
    OSReports.OSEvent.log(OSReports.OsNames[Os.type]!!, parseVersion(Os.version) ?: "0.0")
  }

  override val group: EventLogGroup
    get() = OSReports.EnvGroup

  @Suppress("NAME_SHADOWING")
  private fun parseVersion(versionString: String): String? {
    // different versions of Windows has different format of the version: 6.3.Build or 10.0.Build
    // to get the proper number parse the minor number:
    // 6.3 < 6.10 in lexicographical order but in real life: 6.10 > 6.3

    // also linux version is compatible with this schema:
    // 5.19.0-43-generic

    fun parseNumber(num: String): Int? {
      // Keeps only the leading digits of a part, so "0-43-generic" becomes "0"; a part not
      // starting with a digit yields null.
      val num = VERSION_REGEX.replaceFirst(num, "\$1")
      return num.toIntOrNull()
    }

    val builder = StringBuilder()
    val versions = versionString.split('.')

    // A non-numeric major makes the whole version null, while a missing or non-numeric minor falls
    // back to 0, e.g. "10" gives "10.0".
    val major = parseNumber(versions[0])
    if (major != null) {
      builder.append(major).append(".")
      val minor = if (versions.size > 1) parseNumber(versions[1]) else null
      builder.append(minor ?: 0)
      // Only major and minor are kept: "5.19.0-43-generic" gives "5.19", and "6.3.9600" gives
      // "6.3".
      return builder.toString()
    }
    return null
  }

  companion object {
    private val VERSION_REGEX = "(\\d+).*".toRegex()
  }
}
