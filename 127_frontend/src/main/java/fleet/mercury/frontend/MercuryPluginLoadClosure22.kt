/*
 * A suspend function object that holds the PluginScope passed at construction and hands it to
 * handleXcodeSelectDevelopmentTeamRequests on invoke. The CoroutineScope argument goes unused.
 */
package fleet.mercury.frontend

import fleet.kernel.plugins.PluginScope
import fleet.mercury.frontend.util.handleXcodeSelectDevelopmentTeamRequests
import kotlinx.coroutines.CoroutineScope

internal class MercuryPluginLoadClosure22(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    handleXcodeSelectDevelopmentTeamRequests(pluginScope)
  }
}
