package fleet.mercury.frontend.util

import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.components.ActionMenuItem
import fleet.mercury.frontend.MercuryDataKeys
import elnovia.ReadScope
import elnovia.model.ActionContext

/**
 * Adds the switch-project entry to the files tree menu: only the first selected file is
 * considered, and only if isAllowedFile accepts it. Its address is stored under
 * targetXcodeProject, and the context returned by put becomes the item's context. Otherwise null.
 */
internal object MercuryFilesTreeExtenderMercuryFilesTreeExtendersClosure3 : (ReadScope, ActionContext) -> List<MenuItem>? {
  override fun invoke(scope: ReadScope, focusAnchor: ActionContext): List<MenuItem>? {
    return focusAnchor[FleetDataKeys.files]
      ?.firstOrNull()
      ?.fileAddress
      ?.takeIf(::isAllowedFile)
      ?.let { focusAnchor.put(MercuryDataKeys.targetXcodeProject, it) }
      ?.let {
        listOfNotNull(
          scope.ActionMenuItem(
            trigger = switchProjectActionId,
            context = it
          )
        )
      }
  }
}
