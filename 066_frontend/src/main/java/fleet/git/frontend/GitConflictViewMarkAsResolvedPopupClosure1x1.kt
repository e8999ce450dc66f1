/*
 * Composes the body of the mark-as-resolved popup: a row styled as a popup panel. Its content is
 * built by GitConflictViewMarkAsResolvedPopupClosure1x1x2 from the same conflict, plugin scope and
 * popup values.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.popupModifier
import fleet.compose.theme.ui.ShadowSize
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.mouseBlocker

internal class GitConflictViewMarkAsResolvedPopupClosure1x1(
  private val conflictDiff: GitConflictDiffEntity,
  private val pluginScope: PluginScope,
  private val popup: GitConflictMarkResolvedPopup,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The scopes that the view-context layouts give their content are view contexts too.
    with((boxScope as? ElnoviaContext) ?: ElnoviaContext.Root) {
      // The popup modifier gets the tab panel background key, a 6 dp rounded shape and the large
      // shadow size. Padding is chained after it, then mouseBlocker.
      val modifier = popupModifier(
          ThemeKeys.tabPanelBackground,
          RoundedCornerShape(6.dp),
          with(ShadowSize) { large }
        )
        .padding(horizontal = 16.dp, vertical = 6.dp)
        .mouseBlocker()

      Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        content = GitConflictViewMarkAsResolvedPopupClosure1x1x2(conflictDiff, pluginScope, popup),
      )
    }
  }
}
