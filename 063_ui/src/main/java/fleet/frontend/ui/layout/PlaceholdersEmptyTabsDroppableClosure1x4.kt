/*
 * Composable box content that forwards to a stored builder, running it with the given BoxScope.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class PlaceholdersEmptyTabsDroppableClosure1x4(
  val builder: @Composable BoxScope.() -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxScope) {
    builder(scope)
  }
}
