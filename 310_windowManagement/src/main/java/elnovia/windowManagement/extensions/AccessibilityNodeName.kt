package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode

/** The name the node gives assistive tools; null when it has none. */
val AccessibilityNode.name: String? get() = properties[AccessibilityNodePropertyKeys.name]?.invoke()
