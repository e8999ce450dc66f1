/*
 * Runs once for each library root it is handed: wraps that root in a DeleteLibraryRoot and applies
 * it through a kernel change.
 */
package fleet.common.backend

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class BackendLibrariesUpdatingRootCollector : suspend (CoroutineScope, ExternalLibraryRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, it: ExternalLibraryRootEntity) {
    val function = DeleteLibraryRoot(it)
    change(function)
  }
}
