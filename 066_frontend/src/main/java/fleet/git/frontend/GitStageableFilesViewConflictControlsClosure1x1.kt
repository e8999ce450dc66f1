/*
 * Handler that, when invoked, ignores its HandlerScope and launches a saga in the captured plugin
 * scope, with a body built from the captured item.
 */
package fleet.git.frontend

import fleet.diff.frontend.ChangedItem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class GitStageableFilesViewConflictControlsClosure1x1(private val pluginScope: PluginScope, private val item: ChangedItem) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(body = GitStageableFilesViewConflictControlsClosure1x1x1(item))
  }
}
