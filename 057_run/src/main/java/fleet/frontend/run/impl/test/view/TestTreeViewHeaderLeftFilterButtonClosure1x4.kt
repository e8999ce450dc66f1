/*
 * Draws the inside of a filter button for one test state: the state's icon, a 4 dp gap, then the
 * test count as text.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.run.api.test.TestingState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.fontFeaturesOf

internal class TestTreeViewHeaderLeftFilterButtonClosure1x4(
  private val testingState: TestingState,
  private val testCount: Int
) : @Composable (RowScope) -> Unit {
  
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // requireNotNull throws IllegalArgumentException when the state has no entry in
      // FilterableTestingStates. The count is passed in so the icon can depend on it.
      Icon(requireNotNull(FilterableTestingStates[testingState]).icon(testCount))
      Spacer(Modifier.width(4.dp))
      // Tabular figures give every digit the same width, so the label keeps its size as the count
      // changes.
      UiText(testCount.toString(), fontFeatures = fontFeaturesOf(FontFeatureTag.tnum))
    }
  }
}
