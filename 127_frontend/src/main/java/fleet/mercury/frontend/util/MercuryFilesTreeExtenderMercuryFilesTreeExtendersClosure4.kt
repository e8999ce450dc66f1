package fleet.mercury.frontend.util

import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.components.ActionMenuItem
import fleet.mercury.frontend.convertSvgToVectorDrawableActionId
import fleet.mercury.frontend.filterSVGs
import elnovia.ReadScope
import elnovia.model.ActionContext

/**
 * Adds the convert-SVG-to-vector-drawable entry to the files tree menu. It returns null when the
 * context has no files or filterSVGs finds none. Otherwise it returns one item whose action gets
 * the whole context, non-SVG files included.
 */
internal object MercuryFilesTreeExtenderMercuryFilesTreeExtendersClosure4 : (ReadScope, ActionContext) -> List<MenuItem>? {
  override fun invoke(scope: ReadScope, focusAnchor: ActionContext): List<MenuItem>? {
    val files = focusAnchor[FleetDataKeys.files] ?: return null
    if (files.filterSVGs().isEmpty()) {
      return null
    }
    return listOfNotNull(
      scope.ActionMenuItem(
        trigger = convertSvgToVectorDrawableActionId,
        context = focusAnchor
      )
    )
  }
}
