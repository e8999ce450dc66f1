/*
 * Renders the provider's suffix button for an item in a row and stores in showTitle whether one
 * was produced, so the caller hides the group title.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext


internal class GroupTitleShouldNotBeShown<T>(
  private val showTitle: MutableState<Boolean>,
  private val provider: GotoProviderWithSeparatedGroups<T>,
  private val item: T,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    showTitle.value = provider.renderSuffixButton(rowScope as ElnoviaContext, item) != null
  }
}
