/*
 * Composable callback that renders the sync view for a tab from its sync lists.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitChangesTabViewChangesViewClosure1x2(
  private val syncLists: GitSyncListsEntity,
  private val pluginScope: PluginScope,
  private val tab: GitChangesTabEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope:  ElnoviaContext) {
      // Nothing is rendered while there is no outgoing list; the incoming list is passed as is and
      // may be null.
      syncLists.outgoing?.let { outgoing ->
          scope.syncView(pluginScope, tab, syncLists, outgoing, syncLists.incoming)
      }
  }
}
