/*
 * Handles a pick from the region dropdown by writing it into the dialog's selection cell.
 */
package fleet.supervisor.impl.dockui.licensing

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x3x1(
  private val selectedRegionItem: StateCell<ChooseRegionDropdown.RegionItem>
) : (HandlerScope, ChooseRegionDropdown) -> Unit {
  override fun invoke(handlerScope: HandlerScope, searchResult: ChooseRegionDropdown) {
    // Only RegionItem picks are stored, and any other dropdown entry leaves the previous selection
    // unchanged.
    when (searchResult) {
      is ChooseRegionDropdown.RegionItem -> {
        set(selectedRegionItem, searchResult)
      }
      else -> Unit
    }
  }
}
