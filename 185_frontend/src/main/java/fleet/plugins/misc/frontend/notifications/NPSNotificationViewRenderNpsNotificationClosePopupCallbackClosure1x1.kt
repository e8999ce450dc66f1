/*
 * Adapts a survey popup entity into a change-scope callback that deletes that entity when invoked.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope

internal class NPSNotificationViewRenderNpsNotificationClosePopupCallbackClosure1x1(
  private val popupEntity: NPSSurveyPopupEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(popupEntity)
  }
}
