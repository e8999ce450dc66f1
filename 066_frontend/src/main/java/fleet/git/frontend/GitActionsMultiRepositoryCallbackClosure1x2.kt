/*
 * Adapts a suspend callback over a fixed set of repositories into a plain (PerformScope) -> Unit
 * function by launching it in the plugin scope.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.LookupScope
import elnovia.model.PerformScope

internal class GitActionsMultiRepositoryCallbackClosure1x2(
  private val scope: PluginScope,
  private val callback: suspend LookupScope.(repositories: Collection<RepositoryEntity>) -> Unit,
  private val repositories: Set<RepositoryEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(thisCallback: PerformScope) {
    // The call returns at once; the callback runs later in its own coroutine.
    scope.launch {
      callback(thisCallback, repositories)
    }
  }
}
