package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Window

/** The title of the window, the same as [title]. */
fun Window.getTitle(): String = title
