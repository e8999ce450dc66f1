/*
 * Renders the sync view for a tab, but only when its sync lists have an outgoing value; incoming
 * is passed along as is.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitChangesTabViewChangesViewClosure1x2(
  private val syncLists: GitSyncListsEntity,
  private val pluginScope: PluginScope,
  private val tab: GitChangesTabEntity
) : (ElnoviaContext) -> Unit {
  override fun invoke(renderer: ElnoviaContext) {
    // Reading outgoing into a local lets the null check smart-cast it for the syncView call.
    val outgoing = syncLists.outgoing
    if (outgoing != null) {
      renderer.syncView(pluginScope, tab, syncLists, outgoing, syncLists.incoming)
    }
  }
}
