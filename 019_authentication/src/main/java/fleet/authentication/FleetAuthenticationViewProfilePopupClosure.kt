/*
 * Puts an ActionOwnerName for the settings popup, built from that owner's id and true, into the
 * focus data context under actionOwnerData.
 */
package fleet.authentication

import fleet.compose.foundation.FocusDataContext
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys

internal object FleetAuthenticationViewProfilePopupClosure : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(CommonDataKeys.actionOwnerData, ActionOwnerData.ActionOwnerName(ActionOwners.SettingsPopup.id, true))
  }
}
