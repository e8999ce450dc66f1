/*
 * Suspending function object that watches ExternalLibraryRootEntity matches and runs a kernel
 * change for each one.
 */
package fleet.plugins.smartMode.common

import fleet.common.backend.ExternalLibraryRootEntity
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import kotlinx.coroutines.CoroutineScope

internal class ExternalLibrariesBackendLibrariesUpdatingClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only entities passing the filter object reach the block, and each one gets its own change
    // call wrapping that entity.
    each(ExternalLibraryRootEntity::class).filter(ExternalLibrariesBackendLibrariesUpdatingClosure2x1x1).collect { external ->
      change(ExternalLibrariesBackendLibrariesUpdatingClosure2x1x2x1(external))
    }
  }
}
