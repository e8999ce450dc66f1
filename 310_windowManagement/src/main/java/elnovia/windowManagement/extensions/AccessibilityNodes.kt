package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.PropertyKey

fun <OwnerType, V> emptyMutableOpenPropertyMap(): MutableBoundedOpenPropertyMap<OwnerType, V> = MutableBoundedOpenPropertyMap()

/** The part an accessibility node plays, named as assistive tools know it. */
class AccessibilityNodeRole(val name: String) {
  override fun toString(): String = name
}

object AccessibilityNodeRoles {
  val label = AccessibilityNodeRole("label")
  val panel = AccessibilityNodeRole("panel")
  val pushButton = AccessibilityNodeRole("pushButton")
}

/** The properties of a node; each value is a getter, read when an assistive tool asks. */
object AccessibilityNodePropertyKeys {
  val name = PropertyKey<() -> String, AccessibilityNode>("name")
  val description = PropertyKey<() -> String, AccessibilityNode>("description")
  val focused = PropertyKey<() -> Boolean, AccessibilityNode>("focused")
  val role = PropertyKey<() -> AccessibilityNodeRole, AccessibilityNode>("role")
  val actions = PropertyKey<() -> List<AccessibilityNode.Action>, AccessibilityNode>("actions")
}

val AccessibilityNode.description: String? get() = properties[AccessibilityNodePropertyKeys.description]?.invoke()

val AccessibilityNode.role: AccessibilityNodeRole? get() = properties[AccessibilityNodePropertyKeys.role]?.invoke()

val AccessibilityNode.actions: List<AccessibilityNode.Action>? get() = properties[AccessibilityNodePropertyKeys.actions]?.invoke()
