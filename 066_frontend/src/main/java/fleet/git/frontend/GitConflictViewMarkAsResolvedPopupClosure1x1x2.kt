/*
 * Composable row content for the mark-as-resolved popup: a message naming the conflict's address,
 * a button that marks the conflict diff resolved, and a close button. Both buttons act through the
 * plugin scope. Resolving runs as a saga over the diff entity. Closing sets the popup's closed
 * attribute in an asynchronous change.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.api.getName
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys

internal class GitConflictViewMarkAsResolvedPopupClosure1x1x2(
  private val conflictDiff: GitConflictDiffEntity,
  private val pluginScope: PluginScope,
  private val popup: GitConflictMarkResolvedPopup
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText(
        text = "All conflicts in ${conflictDiff.conflict.address.getName()} have been processed",
        trim = Trim.CenterVisibleRegion
      )
      Spacer(Modifier.width(12.dp))
      PrimaryButton(
        text = "Mark as Resolved",
      ) {
        pluginScope.saga(*arrayOf<Entity>(conflictDiff)) {
          conflictDiff.markAsResolved()
        }
      }
      Spacer(Modifier.width(12.dp))
      GhostButton(IconKeys.close) {
        pluginScope.changeAsync {
          // The popup entity may be gone by the time the change runs, so the attribute is written
          // only while it still exists.
          if (popup.exists()) {
            popup[GitConflictMarkResolvedPopup.closedAttr] = true
          }
        }
      }
    }
  }

}
