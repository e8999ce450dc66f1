/*
 * Turns an untyped flow of directory entries into a flow of strings by collecting the source
 * through a GlobFileCollector, so that only regular files matching the glob reach the downstream
 * collector.
 */
package fleet.mercury.workspace.kdoctor

import java.nio.file.PathMatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GlobFileFlow(private val source: Flow<Any?>, private val globMatcher: PathMatcher) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    source.collect(GlobFileCollector(collector, globMatcher))
  }
}
