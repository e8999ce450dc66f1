/*
 * Wraps the roots-and-prettiers flow so that collecting it yields one root matcher for each state.
 */
package fleet.plugins.prettier.workspace

import fleet.common.code.formatter.ProjectRootMatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PrettierFactoryAnyLocalFormatterInlinedMapClosure(private val upstream: Flow<PrettierFactory.RootsAndPrettiersState>) : Flow<ProjectRootMatcher.Specific> {
  override suspend fun collect(collector: FlowCollector<ProjectRootMatcher.Specific>) {
    // Each collect call builds a new mapping collector around the caller's collector.
    upstream.collect(AnyLocalFormatterMapCollector<ProjectRootMatcher.Specific>(collector))
  }
}
