/*
 * Typed metadata keys for accessibility facts; each key fixes the type of the value stored under
 * it.
 */
package elnovia.ui.core

import fleet.compose.foundation.MetaDataKey
import elnovia.ID
import elnovia.windowManagement.api.AccessibilityNode

@Suppress("EXPERIMENTAL_API_USAGE")
sealed interface AccessibleKey<T> : MetaDataKey<T> {
  object MetaStrategy : AccessibleKey<AccessibleMetaStrategy>
  object Name : AccessibleKey<String>
  object Description : AccessibleKey<String>
  object Focused : AccessibleKey<Boolean>
  object Role : AccessibleKey<AccessibleRole>
  object ComponentId : AccessibleKey<ID>
  /**
   * Start and end carry Unit, so only their presence marks where a component begins and ends.
   */
  object ComponentStart : AccessibleKey<Unit>
  object ComponentEnd : AccessibleKey<Unit>
  object Actions : AccessibleKey<List<AccessibilityNode.Action>>
}
