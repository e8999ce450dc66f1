/*
 * Entity contract for an editor notification showing a text message and an optional themed icon.
 */
package fleet.frontend.editor.components

import elnovia.model.ThemeKey

interface SimpleEditorNotificationEntity : EditorNotificationEntity {
  var message: String
  var icon: ThemeKey<String>?
}
