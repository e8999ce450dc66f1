package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Point

/** This AWT point (whole pixels) as a window management point. */
internal fun java.awt.Point.toWindowManagementPoint(): Point = Point(x.toFloat(), y.toFloat())
