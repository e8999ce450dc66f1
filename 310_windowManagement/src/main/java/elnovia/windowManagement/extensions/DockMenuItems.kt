package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.DockMenuItemType

// The kinds of dock menu items, their fields (read from their data by name) and their factories.

/** An entry of the dock menu of macOS and Linux: a title that runs an action when chosen. */
interface DockMenuAction {
  companion object : DockMenuItemType<DockMenuAction>("dockMenu.action")
}

/** A recent item of a Windows jump list: it starts the program with its argument. */
interface WindowsJumpListRecentItem {
  companion object : DockMenuItemType<WindowsJumpListRecentItem>("windowsJumpList.recentItem")
}

/** A task of a Windows jump list: it opens the program's URL with its command. */
interface WindowsJumpListTask {
  companion object : DockMenuItemType<WindowsJumpListTask>("windowsJumpList.task")
}

@Suppress("UNCHECKED_CAST")
private fun <T> DockMenuItem<*>.field(name: String): T = data[name] as T

val DockMenuItem<DockMenuAction>.dockMenuActionTitle: String get() = field("title")

val DockMenuItem<DockMenuAction>.dockMenuActionCallback: () -> Unit get() = field("callback")

val DockMenuItem<WindowsJumpListRecentItem>.windowsJumpListRecentItemTitle: String get() = field("title")

val DockMenuItem<WindowsJumpListRecentItem>.windowsJumpListRecentItemArgument: String get() = field("argument")

val DockMenuItem<WindowsJumpListRecentItem>.windowsJumpListRecentItemDescription: String? get() = field("description")

/** The file holding the item's icon and the icon's index in it, if the item has one. */
val DockMenuItem<WindowsJumpListRecentItem>.windowsJumpListRecentItemIcon: Pair<String, Int>? get() = field("icon")

val DockMenuItem<WindowsJumpListTask>.windowsJumpListTaskTitle: String get() = field("title")

val DockMenuItem<WindowsJumpListTask>.windowsJumpListTaskCommand: String get() = field("command")

fun dockMenuAction(title: String, callback: () -> Unit): DockMenuItem<DockMenuAction> =
  DockMenuItem(DockMenuAction, mapOf("title" to title, "callback" to callback))

fun windowsJumpListRecentItem(
  title: String,
  argument: String,
  description: String? = null,
  icon: Pair<String, Int>? = null,
): DockMenuItem<WindowsJumpListRecentItem> =
  DockMenuItem(WindowsJumpListRecentItem, mapOf("title" to title, "argument" to argument, "description" to description, "icon" to icon))

fun windowsJumpListTask(title: String, command: String): DockMenuItem<WindowsJumpListTask> =
  DockMenuItem(WindowsJumpListTask, mapOf("title" to title, "command" to command))
