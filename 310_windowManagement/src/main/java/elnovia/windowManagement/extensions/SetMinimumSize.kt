package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window

/** Sets the smallest size, in logical pixels, the window may be resized to. */
fun Window.setMinimumSize(size: Size): Result<Unit> = set(WindowPropertyKeys.minimumSize, size)
