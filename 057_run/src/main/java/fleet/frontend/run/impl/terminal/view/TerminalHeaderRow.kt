/*
 * Renders a terminal tab's header as a row. The row holds the display name, styled by the header
 * style's text, italic and bold flags. It can also hold the icon of the terminal's owner.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.user.UserEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.ui.icons.userIcon
import fleet.frontend.ui.tabs.ViewHeaderStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class TerminalHeaderRow(
  private val displayName: String,
  private val terminalEntity: TerminalTabEntity,
  private val currentUser: UserEntity?,
) : @Composable (ElnoviaContext, ViewHeaderStyle, ViewHeaderState) -> Unit {
  @Composable override fun invoke(tabHeader: ElnoviaContext, style: ViewHeaderStyle, state: ViewHeaderState) {
    // Declared as a RowScope extension so the label and icon compose inside the Row built below.
    @Composable fun RowScope.renderRowContent() {
      // Requires the row scope to also be an ElnoviaContext, or the cast throws.
      val context = this as ElnoviaContext
      context.tabNonJumpingLabelText(
        displayName,
        style.text,
        style.italic,
        style.bold
      )
      // The owner's icon is shown only for terminals owned by another user.
      val owner = terminalEntity.owner
      // With no current user and an owner set, the icon still shows; with no owner it never shows.
      if (currentUser != owner && owner != null) {
        // A 4 dp gap keeps the icon from touching the label text.
        context.Spacer(Modifier.width(4.dp))
        context.userIcon(owner)
      }
    }

    tabHeader.Row(
      content = {
        renderRowContent()
      }
    )
  }
}
