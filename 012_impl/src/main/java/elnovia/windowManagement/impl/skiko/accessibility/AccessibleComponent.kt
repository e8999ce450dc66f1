package elnovia.windowManagement.impl.skiko.accessibility

import java.util.Locale
import javax.accessibility.Accessible
import javax.accessibility.AccessibleContext
import javax.accessibility.AccessibleRole
import javax.accessibility.AccessibleState
import javax.accessibility.AccessibleStateSet

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.extensions.AccessibilityNodePropertyKeys
import elnovia.windowManagement.extensions.AccessibilityNodeRoles

/** The accessible context of a node: name, description, role, focus and children come from the node's properties. */
open class AccessibleComponent(
  val accessibilityNode: AccessibilityNode?,
  private val controllerBlock: () -> AccessibilityController,
) : AccessibleContext() {

  private fun <T> property(get: (AccessibilityNode) -> (() -> T)?): T? = accessibilityNode?.let(get)?.invoke()

  override fun getAccessibleName(): String? =
    property { it.properties[AccessibilityNodePropertyKeys.name] } ?: super.getAccessibleName()

  override fun getAccessibleDescription(): String? =
    property { it.properties[AccessibilityNodePropertyKeys.description] } ?: super.getAccessibleDescription()

  override fun getAccessibleRole(): AccessibleRole =
    when (property { it.properties[AccessibilityNodePropertyKeys.role] }) {
      AccessibilityNodeRoles.label -> AccessibleRole.LABEL
      AccessibilityNodeRoles.pushButton -> AccessibleRole.PUSH_BUTTON
      else -> AccessibleRole.PANEL
    }

  override fun getAccessibleStateSet(): AccessibleStateSet {
    val states = AccessibleStateSet()
    states.add(AccessibleState.VISIBLE)
    states.add(AccessibleState.SHOWING)
    states.add(AccessibleState.ENABLED)
    states.add(AccessibleState.FOCUSABLE)
    if (property { it.properties[AccessibilityNodePropertyKeys.focused] } == true) states.add(AccessibleState.FOCUSED)
    return states
  }

  override fun getAccessibleIndexInParent(): Int {
    val node = accessibilityNode ?: return -1
    return node.parent?.children?.indexOfFirst { it.id == node.id } ?: -1
  }

  override fun getAccessibleParent(): Accessible? =
    accessibilityNode?.parent?.let { controllerBlock().getAccessible(it) } ?: super.getAccessibleParent()

  override fun getAccessibleChildrenCount(): Int = accessibilityNode?.children?.size ?: 0

  override fun getAccessibleChild(i: Int): Accessible? =
    accessibilityNode?.children?.getOrNull(i)?.let { controllerBlock().getAccessible(it) }

  override fun getLocale(): Locale = Locale.getDefault()
}
