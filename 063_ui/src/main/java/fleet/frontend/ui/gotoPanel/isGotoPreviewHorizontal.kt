package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.frontend.ui.db.dbCell
import elnovia.ElnoviaContext
import elnovia.StateCell

/** Whether the goto panel shows its preview beside the results rather than below them; kept in the panel's view state. */
@Composable
fun ElnoviaContext.isGotoPreviewHorizontal(): StateCell<Boolean> =
  dbCell(
    read = { GotoPanelViewState.singleOrNull()?.isPreviewHorizontal ?: false },
    write = { horizontal -> getOrCreateGotoPanelViewState().isPreviewHorizontal = horizontal },
  )
