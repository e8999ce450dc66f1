/*
 * Composable row content: a vertically centred menu button whose items come from the caller, then
 * a spacer that fills the rest of the row.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.MenuButton
import fleet.compose.theme.components.MenuItem

import elnovia.ElnoviaContext

internal class GitConflictViewAcceptButtonsClosure1x1(
  private val modifier: Modifier,
  private val label: String,
  private val actions: List<MenuItem>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically
    ) {
      MenuButton(
        text = "Accept $label",
        actions = actions
      )
      // Weight 1 takes the leftover width, keeping the button at the row's start.
      Spacer(Modifier.weight(1f))
    }
  }
}
