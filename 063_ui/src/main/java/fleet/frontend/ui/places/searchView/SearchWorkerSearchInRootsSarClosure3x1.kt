/*
 * Supplies the SearchAndReplace for a root address's host; !! throws if the lookup returns null.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.frontend.ui.gotoPanel.SearchAndReplace

internal class SearchWorkerSearchInRootsSarClosure3x1(private val rootAddress: FileAddress) : () -> SearchAndReplace {
  override fun invoke(): SearchAndReplace = SearchAndReplace.lookup(rootAddress.hostId)!!
}
