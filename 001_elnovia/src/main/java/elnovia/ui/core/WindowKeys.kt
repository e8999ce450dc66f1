package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager

/** The window an action runs in. */
val windowActionDataKey: UniqueDataKey<Window> = UniqueDataKey("window")

/** The window the action runs in; throws when the context names no window. */
fun ActionContext.getWindow(): Window = requireNotNull(this[windowActionDataKey]) { "The action context has no window" }

@JvmName("getWindowOf")
fun getWindow(actionContext: ActionContext): Window = actionContext.getWindow()

/** The height of the header (title bar and main toolbar) of the program's windows. */
val windowHeaderHeight: Dp = 32.dp

/** The height of the header in the newer window layout, with the taller main toolbar. */
val windowHeaderHeightNew: Dp = 40.dp

/** Whether the manager lets the program move a window by dragging its own header. */
val supportsWindowDraggingKey: PropertyKey<Boolean, WindowManager> = PropertyKey("windowManager.supportsWindowDragging")

/** Whether windows can be moved by dragging the program's own header; false for managers that do not say. */
val WindowManager.supportsWindowDragging: Boolean
  get() = get(supportsWindowDraggingKey) ?: false
