/*
 * Supplies HTTP proxy settings lazily. It suspends until the shell environment resolves, then
 * reads the configuration from its proxy map, and uses an empty map when there is none.
 */
package fleet.dock.desktop

import fleet.dock.impl.ShellEnv
import fleet.net.HttpProxyConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class DesktopDockMainExitCodeHttpProxyConfigurationProviderClosure1x1x6x1x1x2x1x2x2x2x2x2x1(private val env: Deferred<ShellEnv>) : suspend (CoroutineScope) -> HttpProxyConfiguration {
  override suspend fun invoke(scope: CoroutineScope): HttpProxyConfiguration {
    val shellEnv = env.await()
    return HttpProxyConfiguration.readFromSettings(shellEnv.proxy ?: emptyMap())
  }
}
