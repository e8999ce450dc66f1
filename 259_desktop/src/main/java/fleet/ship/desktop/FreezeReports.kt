/*
 * Registers a counter event group with one freeze event, which reports a duration and three stack
 * locations.
 */
package fleet.ship.desktop

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup

@Suppress("NonAsciiCharacters", "EnumEntryName", "unused")
object FreezeReports {
  val EventGroup = EventLogGroup("fleet.freezes", 1, EventLogGroup.Type.COUNTER)

  private val DurationField = EventFields.Long("freezeDuration")

  // regexp for a single stack trace location: file (or #invoke) and line number
  private val location = """[\w.]+((\.kt)|(\.java)|(#invoke)){1}:-?\d+"""
  /**
   * A value must hold exactly three locations joined by a comma and a space, for example
   * Foo.kt:12, Bar.java:-1, Baz#invoke:7.
   */
  val STACK_LOCATION = EventFields.StringValidatedByInlineRegexp(
    "location",
    "$location, $location, $location",
    "A hint where to find a freeze, several file locations from the freeze stacktrace",)
  val FreezeEvent = EventGroup.registerEvent("freeze", DurationField, STACK_LOCATION)

  @get:JvmName("freezeEventOf")
  val freezeEvent get() = FreezeEvent
}
