/*
 * Declares the fleet.env state event group and its two events: osState, carrying an OS name and a
 * version string, and osTheme, carrying a Light or Dark value. OSReporter looks the name up in
 * OsNames and logs the parsed version, or 0.0 when parsing fails.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.StringEventField
import fleet.util.os.Os

object OSReports {
  val EnvGroup: EventLogGroup = EventLogGroup("fleet.env", 2, EventLogGroup.Type.STATE, "OS name and version")

  enum class OSTheme(val id: String) {
    Light("Light"),
    Dark("Dark"),
  }

  val OsNames: Map<Os.Type, String> = mapOf(
    Os.Type.Windows to "Windows",
    Os.Type.Linux to "Linux",
    Os.Type.MacOS to "MacOS",
    Os.Type.Unknown to "Unknown OS"
  )

  /**
   * The allowed osName values are taken from the OsNames map, so a name added there is also
   * accepted by this field.
   */
  private val OsNameField: StringEventField = EventFields.String("osName", OsNames.values.toList(), "OS name")
  private val OsVersionField: StringEventField = EventFields.StringValidatedByRegexp("osVersion", "version", "OS version")

  val OSEvent: EventId2<String, String> = EnvGroup.registerEvent("osState", OsNameField, OsVersionField, "OS version, 0.0 means the version could not be parsed")

  private val ThemeField: EnumEventField<OSTheme> = EventFields.Enum("value", OSTheme::class.java, "OS theme")
  val ThemeEvent: EventId1<OSTheme> = EnvGroup.registerEvent("osTheme", ThemeField)
}
