/*
 * A suspend function object that ignores the scope it is given and calls composeResources each
 * time it is invoked.
 */
package fleet.mercury.frontend

import fleet.mercury.frontend.compose.composeResources
import kotlinx.coroutines.CoroutineScope

internal class MercuryPluginLoadClosure21 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    composeResources()
  }
}
