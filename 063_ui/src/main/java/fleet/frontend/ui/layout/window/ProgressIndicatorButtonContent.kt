/*
 * Renders the header button for one selected backend progress, using its title as the tooltip.
 * Where the popup opens depends on the main toolbar style read from the context. The full progress
 * list goes into the button's content builder along with the selected progress.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.api.BackendProgress
import fleet.frontend.layout.MainToolbarPopup
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.rememberPopupExclusivityGroupId

internal class ProgressIndicatorButtonContent(
    private val progress: BackendProgress,
    private val popupVisible: StateCell<Boolean>,
    private val progresses: List<BackendProgress>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override operator fun invoke(context: ElnoviaContext) {
    val progressTitle = progress.title
    // The New style sends the popup to the control center's Progress entry. Any other style opens
    // it in place, toggled by popupVisible, from right to left, and remembers an exclusivity group
    // id for this context.
    val popupModel = when (context.getCurrent(IslandsLayoutLocals.localMainToolbarStyle)) {
      MainToolbar.New -> HeaderPopupButtonModel.ControlCenterPopup(MainToolbarPopup.Progress)
      else -> HeaderPopupButtonModel.InPlacePopup(
        popupVisible,
        PopupPosition(direction = PopupDirection.RightToLeft),
        rememberPopupExclusivityGroupId(context),
      )
    }
    context.headerPopupButton(
      popupBuilder = WindowHeaderHeaderProgressIndicatorClosure1x1x1x1,
      tooltipText = progressTitle,
      model = popupModel,
      contentBuilder = ProgressIndicatorPopupContent(progresses, progress),
    )
  }
}
