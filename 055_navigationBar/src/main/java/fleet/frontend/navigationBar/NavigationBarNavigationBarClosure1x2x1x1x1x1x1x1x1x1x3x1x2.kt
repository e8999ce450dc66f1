/*
 * Puts this segment's file into the given focus data under FleetDataKeys.files, as a one-element
 * list with type Unknown. This is the same list the ShowInFiles handler adds.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1x2(private val fileAddrAtIndex: FileAddress) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(
      FleetDataKeys.files,
      listOf(ContextFile(fileAddrAtIndex, ContextFileType.Unknown)),
    )
  }
}
