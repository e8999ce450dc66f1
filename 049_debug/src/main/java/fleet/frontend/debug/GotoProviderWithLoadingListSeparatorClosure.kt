/*
 * Supplies a list-item composable that ignores its ListItemOpts and draws the goto panel's
 * result-list separator.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal val GotoProviderWithLoadingListSeparatorClosure: @Composable ElnoviaContext.(ListItemOpts) -> Unit = {
  gotoPanelResultListSeparator()
}
