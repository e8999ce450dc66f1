package fleet.frontend.run.impl.terminal.profile

import fleet.frontend.settings.LazySettingsDocument
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.set

/**
 * Fetches the system profile for the host of the settings document and stores it in the cell.
 */
internal class ProfileSettingsDropdownCustomProfileSettingsRendererAllProfilesCellClosure1x1(
  private val lazyDocument: LazySettingsDocument,
  private val systemProfileCell: StateCell<ProfileDropdown.Item.System>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Runs the document address lookup and the profile fetch in order, then writes the cell once; a
   * failure in either call leaves the cell at its previous value.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    val hostId = lazyDocument.getFileAddress().hostId
    val systemProfile = systemProfile(hostId)
    systemProfileCell.set(ProfileDropdown.Item.System(systemProfile))
  }
}
