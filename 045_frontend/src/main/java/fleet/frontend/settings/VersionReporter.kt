/*
 * Reduces arbitrary settings values to a bare version number for usage reporting; for example,
 * "v2.10-rc" yields "2.10", and non-strings or digit-free strings yield "unknown".
 */
package fleet.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.fus.SettingsReporter

object VersionReporter : SettingsReporter {

  private val REGEX = "(\\d+\\.?)*\\d+"
  private val UNKNOWN = "unknown"

  override fun createValueField(name: String, description: String): EventField<*> {
    return EventFields.StringValidatedByRegexp(name, "version", description)
  }

  override fun reportValue(value: Any): String {
    return when (value) {
      is String -> Regex(REGEX).find(value)?.value ?: UNKNOWN
      else -> UNKNOWN
    }
  }

  /**
   * Accepts the "unknown" placeholder or any string in which the regex finds a match, which means
   * any string containing a digit.
   */
  override fun isAllowedToReport(value: String): Boolean = value == UNKNOWN || Regex(REGEX).find(value)?.value != null
}
