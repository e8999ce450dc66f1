/*
 * Converts dock menu items that carry Windows jump list data into Skiko jump list items, with one
 * overload for recent items and one for tasks.
 */
package elnovia.windowManagement.impl.skiko.windows

import fleet.util.logging.KLoggers
import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.extensions.WindowsJumpListRecentItem
import elnovia.windowManagement.extensions.WindowsJumpListTask
import elnovia.windowManagement.extensions.windowsJumpListRecentItemArgument
import elnovia.windowManagement.extensions.windowsJumpListRecentItemDescription
import elnovia.windowManagement.extensions.windowsJumpListRecentItemIcon
import elnovia.windowManagement.extensions.windowsJumpListRecentItemTitle
import elnovia.windowManagement.extensions.windowsJumpListTaskCommand
import elnovia.windowManagement.extensions.windowsJumpListTaskTitle
import org.jetbrains.skiko.windows.JumpListItem
import org.jetbrains.skiko.windows.JumpListItemAttributes
import org.jetbrains.skiko.windows.JumpListItemIcon

private val logger by lazy { KLoggers.logger {} }

/**
 * Both overloads have a DockMenuItem receiver, and generics are erased on the JVM, so without
 * distinct JvmName values their signatures would clash.
 */
@JvmName("WindowsJumpListRecentItem_toSkikoJumpListItem")
private fun DockMenuItem<WindowsJumpListRecentItem>.toSkikoJumpListItem(): JumpListItem {
  return JumpListItem(
    windowsJumpListRecentItemTitle, windowsJumpListRecentItemArgument,
  ).also { skikoItem ->
    val attributes = JumpListItemAttributes().also {
      it.description = windowsJumpListRecentItemDescription
      // A null icon leaves the attribute null; otherwise the icon's two components become the path
      // and index of a JumpListItemIcon.
      it.icon = windowsJumpListRecentItemIcon?.let { (path, index) ->
        JumpListItemIcon(path, index)
      }
    }
    skikoItem.attributes = attributes
  }
}

@JvmName("WindowsJumpListTask_toSkikoJumpListItem")
private fun DockMenuItem<WindowsJumpListTask>.toSkikoJumpListItem(): JumpListItem {
  return JumpListItem(
    windowsJumpListTaskTitle,
    "fleet://open?$windowsJumpListTaskCommand"
  )
}
