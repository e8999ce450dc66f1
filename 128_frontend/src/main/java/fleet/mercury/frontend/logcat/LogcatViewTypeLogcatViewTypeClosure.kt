/*
 * Configures a view type for logcat locations: display name, bottom-panel default position, icon
 * and default location, then returns an Open built from this builder.
 */
package fleet.mercury.frontend.logcat

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal val LogcatViewTypeLogcatViewTypeClosure: ViewTypeBuilder<LogcatLocation>.() -> Open<LogcatLocation> = {
  displayName = "Logcat"
  defaultPosition = ToolPosition.BottomPanel
  icon = IconKeys.Plugins.Mercury.androidLogcat
  defaultLocation(LogcatViewTypeLogcatViewTypeClosure1x1)

  Open(LogcatViewTypeLogcatViewTypeClosure1x2(this))
}
