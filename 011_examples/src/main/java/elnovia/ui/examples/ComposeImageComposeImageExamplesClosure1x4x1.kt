/*
 * Builds the list item for one index: a row spaced 10 dp holding GitHub icons (one scaled 3x,
 * fifty at default size, one at 40 by 40 dp) followed by a label.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText

import elnovia.ReadScope
import elnovia.scope
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItem

internal object ComposeImageComposeImageExamplesClosure1x4x1 : (ReadScope, Int) -> ListItem<Int> {
  /**
   * The index serves as both key and payload, so item 7 gets key 7 and payload 7.
   */
  override fun invoke(listModel: ReadScope, idx: Int): ListItem<Int> =
    ListItem(
      key = idx,
      payload = idx,
      content = { opts ->
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
          // Scaling changes only how the icon is drawn, not its laid-out size, so this icon can
          // overlap its neighbors.
          Icon(
            ThemeKey("icons.github"),
            modifier = Modifier.scale(3f)
          )
          repeat(50) {
            // Each repeated icon gets its own keyed scope
            scope(it) {
              Icon(ThemeKey("icons.github"))
            }
          }
          Icon(
            ThemeKey("icons.github"),
            iconSize = DpSize(40.dp, 40.dp)
          )
          UiText("Row #$idx")
        }
      }
    )
}
