/*
 * Accessibility node whose children list and property map are mutable and are returned directly by
 * the AccessibilityNode members, so edits show through both.
 */
package elnovia.ui.core

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.extensions.emptyMutableOpenPropertyMap

internal class MutableAccessibilityNode(
  override val id: Int,
  override val parent: MutableAccessibilityNode?,
  val mutableChildren: MutableList<MutableAccessibilityNode> = mutableListOf(),
  val mutableProperties: MutableBoundedOpenPropertyMap<AccessibilityNode, Any> = emptyMutableOpenPropertyMap(),
) : AccessibilityNode {
  override val children: MutableList<MutableAccessibilityNode>
    get() = mutableChildren

  override val properties: MutableBoundedOpenPropertyMap<AccessibilityNode, Any>
    get() = mutableProperties

  /**
   * Returns this same instance typed as the interface, so later mutations stay visible.
   */
  fun asImmutable(): AccessibilityNode {
    return this
  }
}
