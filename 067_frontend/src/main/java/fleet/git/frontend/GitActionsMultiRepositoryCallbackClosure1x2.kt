/*
 * Wraps a suspending repository callback as a plain perform handler bound to a fixed repository
 * set.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.LookupScope
import elnovia.model.PerformScope

internal class GitActionsMultiRepositoryCallbackClosure1x2(
  private val scope: PluginScope,
  private val callback: suspend (LookupScope, Collection<RepositoryEntity>) -> Unit,
  private val repositories: Set<RepositoryEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    // invoke cannot suspend, so the callback runs in a coroutine of the plugin scope and invoke
    // returns before it finishes.
    scope.launch {
      callback(performScope, repositories)
    }
  }
}
