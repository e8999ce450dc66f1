package fleet.frontend.ui.gotoPanel

import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import fleet.frontend.ui.layout.closeDialogAction
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction

/**
 * The actions of the goto panel as a whole: Cancel closes the panel, wherever the focus is inside it.
 */
internal fun Modifier.gotoProviderActions(): Modifier = contextActions(
  buildAction(GotoActionIds.Close.id, "Close") {
    shortcut(CommonTrigger.Cancel)
    callback { performAction(closeDialogAction) }
  },
)
