/*
 * Turns each roots-and-prettiers state into a ProjectRootMatcher.Specific and passes it
 * downstream, keeping only the roots whose prettier value is not null.
 */
package fleet.plugins.prettier.workspace

import fleet.common.code.formatter.ProjectRootMatcher
import kotlinx.coroutines.flow.FlowCollector

internal class AnyLocalFormatterMapCollector<T>(private val downstream: FlowCollector<ProjectRootMatcher.Specific>) : FlowCollector<PrettierFactory.RootsAndPrettiersState> {
  override suspend fun emit(value: PrettierFactory.RootsAndPrettiersState) {
    // Only roots that actually have a prettier address are matched
    val keysWithAddress = value.rootsWithPrettier.mapNotNull { entry ->
      entry.key.takeIf { entry.value != null }
    }.toSet()
    // For example, {A→address, B→null} gives a matcher over just {A}.
    val matcherSnapshot = ProjectRootMatcher.Specific(keysWithAddress)
    downstream.emit(matcherSnapshot)
  }
}
