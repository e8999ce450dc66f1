/*
 * Startup task that suspends until a focused window exists and then offers to enable smart mode;
 * in test mode it returns at once and makes no offer.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.preferences.isFleetTestMode

import kotlinx.coroutines.CoroutineScope

class SmartModePluginLoadClosure5(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (isFleetTestMode()) return

    waitForNotNull { lastFocusedWindowOrNull() }
    offerEnableSmartModeOnFirstStartup(pluginScope)
  }
}
