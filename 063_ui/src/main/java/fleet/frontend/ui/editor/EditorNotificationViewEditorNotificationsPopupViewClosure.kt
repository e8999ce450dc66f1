/*
 * Adapts a composable notification view into a factory that turns a simple editor notification
 * entity into an editor popup for a given plugin scope.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.editor.EditorPopup

internal class EditorNotificationViewEditorNotificationsPopupViewClosure(
  private val notificationView: @Composable ElnoviaContext.(SimpleEditorNotificationEntity) -> Unit,
) : (PluginScope, SimpleEditorNotificationEntity) -> EditorPopup {
  /**
   * Every popup built here is non-focusable, and its render function passes the entity it receives
   * to the wrapped view.
   */
  override fun invoke(pluginScope: PluginScope, notificationEntity: SimpleEditorNotificationEntity): EditorPopup =
    notificationEntity.toEditorPopup(
      pluginScope = pluginScope,
      focusPolicy = PopupFocusPolicy.NonFocusable,
      renderFn = { entity ->
        notificationView(entity)
      }
    )
}
