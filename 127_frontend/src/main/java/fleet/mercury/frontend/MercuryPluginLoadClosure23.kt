/*
 * A suspend function object that calls watchSvgResources on invoke and ignores its scope argument.
 */
package fleet.mercury.frontend

import kotlinx.coroutines.CoroutineScope

internal class MercuryPluginLoadClosure23 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    watchSvgResources()
  }
}
