/*
 * Renders a menu-button example inside the context's column. It first shows an enabled button
 * whose menu holds a header, a separator and three actions, each wired to its own handler object.
 * Below it is a disabled button with no items.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.MenuButton
import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext

internal object ButtonsButtonExamplesClosure1x8 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.Column {
      // Items are passed as a list, so their order here is the order MenuButton receives.
      MenuButton(
          label = "Action 1",
          items = listOf(
              MenuItem.Header(
                  text = "Header",
              ),
              MenuItem.Separator,
              MenuItem.Action(
                  text = "Action 2",
                  onAction = ButtonsButtonExamplesClosure1x8x1x1,
              ),
              MenuItem.Action(
                  text = "Action 3",
                  onAction = ButtonsButtonExamplesClosure1x8x1x2,
              ),
              MenuItem.Action(
                  text = "Action 4",
                  onAction = ButtonsButtonExamplesClosure1x8x1x3,
              ),
          ),
      )
      // A 4 dp gap separates the two buttons vertically in the column.
      Spacer(Modifier.height(4.dp))
      // Disabled variant with the same label and an empty item list, so it has no menu entries.
      MenuButton(
          label = "Action 1",
          enabled = false,
          items = emptyList(),
      )
    }
  }
}
