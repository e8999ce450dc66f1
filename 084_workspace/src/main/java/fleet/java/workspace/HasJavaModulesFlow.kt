/*
 * Exposes a Boolean flow computed from an untyped upstream flow, using fsService for the check.
 */
package fleet.java.workspace

import fleet.common.FsService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HasJavaModulesFlow(
  private val upstream: Flow<*>,
  private val fsService: FsService,
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // Each collect call collects upstream again with a new collector, so no state carries over
    // between collections.
    upstream.collect(
      HasJavaModulesCollector(collector, fsService))
  }
}
