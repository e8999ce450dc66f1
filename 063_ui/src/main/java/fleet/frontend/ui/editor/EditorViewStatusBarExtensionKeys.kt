/*
 * Serializable status-bar extension keys, stored as the entity's unique key attribute.
 */
package fleet.frontend.ui.editor

import kotlinx.serialization.Serializable

@Serializable
internal enum class EditorViewStatusBarExtensionKeys {
  NavigationBar
}
