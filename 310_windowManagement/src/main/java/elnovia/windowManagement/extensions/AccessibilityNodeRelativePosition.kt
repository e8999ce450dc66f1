package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.PropertyKey
import org.jetbrains.skia.Rect

/** The bounds of a node relative to its window, in logical pixels; a getter like the other node properties. */
val accessibilityNodeRelativeBoundsKey: PropertyKey<() -> Rect, AccessibilityNode> = PropertyKey("relativeBounds")

/** The bounds of the node relative to its window, multiplied by scale; null when the node does not tell. */
fun AccessibilityNode.relativePosition(scale: Double): Rect? =
  properties[accessibilityNodeRelativeBoundsKey]?.invoke()?.let { bounds ->
    val s = scale.toFloat()
    Rect.makeLTRB(bounds.left * s, bounds.top * s, bounds.right * s, bounds.bottom * s)
  }
