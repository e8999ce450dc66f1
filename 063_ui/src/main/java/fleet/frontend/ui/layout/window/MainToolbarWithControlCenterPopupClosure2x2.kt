/*
 * Adapts an anchor builder, which takes the context as receiver plus a group id and a mute cell,
 * into a plain composable function of ElnoviaContext. It captures both values at construction and
 * supplies them on every invocation.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.PopupExclusivityGroupId

/**
 * Defers building the anchor until a ElnoviaContext exists, wrapping the raw group id into
 * PopupExclusivityGroupId.
 */
internal class MainToolbarWithControlCenterPopupClosure2x2(
  private val anchorBuilder: @Composable ElnoviaContext.(PopupExclusivityGroupId, StateCell<Boolean>) -> Unit,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val floatingNotificationsMuted: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    anchorBuilder(elnoviaContext,
                  popupExclusivityGroupId,
                  floatingNotificationsMuted)
  }
}
