/*
 * Suspend callback on a CoroutineScope whose invocation just awaits watchSvgResources.
 */
package fleet.mercury.frontend

import kotlinx.coroutines.CoroutineScope

internal class MercuryPluginLoadClosure22 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    watchSvgResources()
  }
}
