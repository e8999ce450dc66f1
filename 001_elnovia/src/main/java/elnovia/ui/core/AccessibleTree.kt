/*
 * Marks composed content as one accessible component and copies accessibility metadata onto a
 * node. With accessibility on, accessibleComponent emits a start marker, then an entry with the
 * same id and the optional role, then the builder's content, then an end marker; otherwise it only
 * runs the builder. applyKeys sets a node property for each key it finds in a metadata map.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import fleet.compose.foundation.MetaData
import fleet.util.openmap.BoundedOpenMap
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.extensions.AccessibilityNodePropertyKeys
import elnovia.windowManagement.extensions.AccessibilityNodeRoles

/**
 * Defaults to false, so no markers are emitted unless a provider sets it to true.
 */
val LocalAccessibilityEnabled = staticCompositionLocalOf { false }

@Composable
fun ElnoviaContext.accessibleComponent(role: AccessibleRole? = null, builder: ElnoviaContext.() -> Unit) {
  if (getCurrent(LocalAccessibilityEnabled)) {
    // One id value is shared by the start marker and the role entry.
    val id = key {
      ID()
    }

    key {
      metaData {
        this[AccessibleKey.ComponentStart] = Unit
        this[AccessibleKey.ComponentId] = id
      }
    }

    key {
      metaData {
        this[AccessibleKey.ComponentId] = id
        role?.let { role -> this[AccessibleKey.Role] = role }
      }
    }

    builder()

    key {
      metaData {
        this[AccessibleKey.ComponentEnd] = Unit
      }
    }
  }
  else {
    builder()
  }
}

/**
 * A missing key leaves its property untouched; each value found is returned through a lambda.
 */
private fun MutableAccessibilityNode.applyKeys(meta: BoundedOpenMap<MetaData, Any?>) {
  meta.get(AccessibleKey.Name)?.let { name ->
    mutableProperties[AccessibilityNodePropertyKeys.name] = { name }
  }

  meta.get(AccessibleKey.Description)?.let { desc ->
    mutableProperties[AccessibilityNodePropertyKeys.description] = { desc }
  }

  meta.get(AccessibleKey.Focused)?.let { focused ->
    mutableProperties[AccessibilityNodePropertyKeys.focused] = { focused }
  }

  // The when covers every role, so a new role needs a branch here.
  meta.get(AccessibleKey.Role)?.let { role ->
    mutableProperties[AccessibilityNodePropertyKeys.role] = {
      when (role) {
        AccessibleRole.Label -> AccessibilityNodeRoles.label
        AccessibleRole.Panel -> AccessibilityNodeRoles.panel
        AccessibleRole.PushButton -> AccessibilityNodeRoles.pushButton
      }
    }
  }

  meta.get(AccessibleKey.Actions)?.let { actions ->
    mutableProperties[AccessibilityNodePropertyKeys.actions] = { actions }
  }
}
