package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge

/**
 * Outline and surface example: two inputs for the top and bottom corner radii, a row of checkboxes
 * choosing the edges, and the two shapes drawn with them. All edges start selected.
 */
internal object ComposeModifiersComposeModifiersExamplesClosure1x3x1 : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    val topCornerRadius = remember { mutableStateOf(8.dp) }
    val bottomCornerRadius = remember { mutableStateOf(8.dp) }
    val edges = remember { mutableStateListOf(Edge.Top, Edge.Bottom, Edge.Start, Edge.End) }
    Row(verticalAlignment = Alignment.CenterVertically,
        content = ComposeModifiersComposeModifiersExamplesClosure1x3x1x1(topCornerRadius))
    Row(verticalAlignment = Alignment.CenterVertically,
        content = ComposeModifiersComposeModifiersExamplesClosure1x3x1x2(bottomCornerRadius))
    Row(verticalAlignment = Alignment.CenterVertically) {
      ComposeModifiersComposeModifiersExamplesClosure1x3x1x3(edges)(this)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(20.dp),
        content = ComposeModifiersComposeModifiersExamplesClosure1x3x1x4(edges, topCornerRadius, bottomCornerRadius))
  }
}
