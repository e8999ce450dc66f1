/*
 * Wraps simpleEditorNotificationView in a stateless function object, so it can be passed wherever
 * an (ElnoviaContext, SimpleEditorNotificationEntity) -> Unit is expected.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.components.SimpleEditorNotificationEntity

import elnovia.ElnoviaContext

internal object EditorNotificationViewEditorNotificationsPopupViewClosure1x1 : (ElnoviaContext, SimpleEditorNotificationEntity) -> Unit {
  override fun invoke(toEditorPopup: ElnoviaContext, it: SimpleEditorNotificationEntity): Unit {
    simpleEditorNotificationView(toEditorPopup, it)
  }
}
