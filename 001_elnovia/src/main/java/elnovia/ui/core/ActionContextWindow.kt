package elnovia.ui.core

import elnovia.model.ActionContext
import elnovia.windowManagement.api.Window

/** The window the action runs in; throws when the context names no window. */
val ActionContext.window: Window
  @JvmName("windowOfActionContext") get() = getWindow()
