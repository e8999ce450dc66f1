/*
 * Composes a terminal tab header as a row. The row starts with the display name, styled with the
 * header style's colour, italic and bold flags. When the terminal has an owner other than the
 * current user, the owner's user icon follows.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.user.UserEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.ui.icons.userIcon
import fleet.frontend.ui.tabs.ViewHeaderStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class TerminalHeaderTabContent(
  private val displayName: String,
  private val terminalEntity: TerminalTabEntity,
  private val currentUser: UserEntity?
) : @Composable (ElnoviaContext, ViewHeaderStyle, ViewHeaderState) -> Unit {

  @Composable override fun invoke(tabHeader: ElnoviaContext, style: ViewHeaderStyle, state: ViewHeaderState) {
    tabHeader.Row {
      tabHeader.tabNonJumpingLabelText(displayName, color = style.text, italic = style.italic, bold = style.bold)
      // The owner is read once into a local, so the null check and the icon call see the same
      // value.
      val owner = terminalEntity.owner
      // A null currentUser with a non-null owner still shows the icon, because the two then
      // differ.
      if (currentUser != owner && owner != null) {
        // A 4 dp gap separates the label from the owner icon.
        Spacer(Modifier.width(4.dp))
        tabHeader.userIcon(owner)
      }
    }

  }
}
