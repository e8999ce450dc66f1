/*
 * Wraps a flow of path and host pairs so that each path reaches the collector with leading and
 * trailing spaces removed.
 */
package fleet.plugins.prettier.workspace

import fleet.api.HostId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrettierPluginPrettierWorkerInvokeSuspendInlinedMapClosure1x1(private val source: Flow<Pair<String, HostId>>) : Flow<Pair<String, HostId>> {
  override suspend fun collect(collector: FlowCollector<Pair<String, HostId>>) {
    source.collect(TrimmedPathCollector(collector))
  }
}
