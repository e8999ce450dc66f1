package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window

/** Resizes the window to [size], in logical pixels. */
fun Window.setSize(size: Size): Result<Unit> = set(WindowPropertyKeys.size, size)
