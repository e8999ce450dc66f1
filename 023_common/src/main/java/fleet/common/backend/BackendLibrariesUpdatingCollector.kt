package fleet.common.backend

import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import kotlinx.coroutines.CoroutineScope

internal class BackendLibrariesUpdatingCollector {

  // Applies a change for every library root that passes the filter, as long as the query is collected.
  suspend operator fun invoke(scope: CoroutineScope) {
    // Matches every library root entity; the filter then narrows the set before any change is
    // applied.
    val allRoots = each<ExternalLibraryRootEntity>()
    val query = allRoots.filter(UnusedLibraryRootFilter)
    // Suspends while the query is collected, so the caller's scope bounds how long roots keep
    // being updated.
    query.collect(BackendLibrariesUpdatingRootCollector())
  }
}
