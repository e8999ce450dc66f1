/*
 * Defines the schema for the monitors and windows state event in group "fleet.window" at version
 * 5. Scalar fields are declared first and then composed. WindowFieldsDescriptor bundles each
 * window's screen size, window size and pixel ratio into one object type listed by WindowsField,
 * while ScreensField is a list of bare pixel ratios, one per screen. EventFieldsDescriptor joins
 * the two screen counts with both lists, and Event registers "monitorsAndWindows" with it.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import fleet.dock.connectors.fus.registerEvent

object WindowReports {
  val WindowGroup = EventLogGroup("fleet.window", 5,
                                  EventLogGroup.Type.STATE, "Monitors and windows")

  val ScreenCountField = EventFields.Int("totalScreens", "number of screens (total)")
  val UsedScreenCountField = EventFields.Int("usedScreens", "number of screens (with Fleet))")
  val ScreenWidthField = EventFields.Int("screenX", "screen width")
  val ScreenHeightField = EventFields.Int("screenY", "screen height")
  val WindowSizeXField = EventFields.Int("windowX", "window width, rounded to 100")
  val WindowSizeYField = EventFields.Int("windowY", "window height, rounded to 100")
  /**
   * The lambda defers reading WindowFieldsDescriptor, which is declared further down, until the
   * list needs it.
   */
  val WindowsField = EventFields.ObjectList("windowsState", { WindowFieldsDescriptor }, "Window and respective screen sizes")

  val ScreenPixelRatioField = EventFields.Float("screenPixelRatio", "system setting: how many physical pixels are there in one logical pixel (each device)")
  val WindowScreenPixelRatioField = EventFields.Float("windowPixelRatio", "system setting: how many physical pixels are there in one logical pixel (device with this window)")
  val ScreensField = EventFields.ObjectList("screens", ScreenPixelRatioField, "Screens characteristics")

  object WindowFieldsDescriptor : FieldListDescription() {
    // The fields are delegated var properties, so a caller can set each window value by name,
    // whereas EventFieldsDescriptor only registers its fields in init.
    var screenWidth by field(ScreenWidthField)
    var screenHeight by field(ScreenHeightField)
    var windowX by field(WindowSizeXField)
    var windowY by field(WindowSizeYField)
    var devicePixelRatio by field(WindowScreenPixelRatioField)
  }

  object EventFieldsDescriptor : FieldListDescription() {
    init {
      field(ScreenCountField)
      field(UsedScreenCountField)
      field(WindowsField)
      field(ScreensField)
    }
  }

  val Event = WindowGroup.registerEvent("monitorsAndWindows") { EventFieldsDescriptor }
}
