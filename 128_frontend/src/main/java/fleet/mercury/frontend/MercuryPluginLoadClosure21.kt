/*
 * Suspend callback that captures a PluginScope at construction and, when invoked, passes that
 * scope, not the CoroutineScope argument, to handleXcodeSelectDevelopmentTeamRequests.
 */
package fleet.mercury.frontend

import fleet.kernel.plugins.PluginScope
import fleet.mercury.frontend.util.handleXcodeSelectDevelopmentTeamRequests
import kotlinx.coroutines.CoroutineScope

internal class MercuryPluginLoadClosure21(private val pluginScope: PluginScope) :
    suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    handleXcodeSelectDevelopmentTeamRequests(pluginScope)
  }
}
