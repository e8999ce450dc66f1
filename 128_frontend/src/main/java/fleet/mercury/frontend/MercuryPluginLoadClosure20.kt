/*
 * Suspend callback taking a CoroutineScope; invoking it only awaits composeResources.
 */
package fleet.mercury.frontend

import fleet.mercury.frontend.compose.composeResources
import kotlinx.coroutines.CoroutineScope

internal class MercuryPluginLoadClosure20 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    composeResources()
  }
}
