/*
 * Defines a counter event group, version 1, holding one event that logs the smart mode state when
 * the popup appears.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.smartMode.SmartModeState

internal object SmartModeReports {
  internal val EventGroup: EventLogGroup = EventLogGroup("fleet.smart.mode", 1, EventLogGroup.Type.COUNTER)
  /**
   * Values are recorded by toString, so renaming a SmartModeState constant changes what is logged.
   */
  private val SmartModeStateField: EnumEventField<SmartModeState> = EventFields.Enum<SmartModeState>("smartModeState", "Smart mode state at the moment of showing the popup", { it.toString() })

  internal val PopupShownEvent: EventId1<SmartModeState> = EventGroup.registerEvent("popup.shown", SmartModeStateField, "Smart Mode popup was shown")

}
