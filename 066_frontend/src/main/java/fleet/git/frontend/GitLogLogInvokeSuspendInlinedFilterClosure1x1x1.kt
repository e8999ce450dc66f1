package fleet.git.frontend

import fleet.git.protocol.VcsGraphNode
import fleet.git.protocol.VcsGraphQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The nodes of [flow] that the search text of [query] finds (all of them without one): a commit
 * whose subject or body holds the text, ignoring case, or whose id starts with it.
 */
internal class GitLogLogInvokeSuspendInlinedFilterClosure1x1x1(
  private val flow: Flow<VcsGraphNode>,
  private val query: VcsGraphQuery,
) : Flow<VcsGraphNode> {
  override suspend fun collect(collector: FlowCollector<VcsGraphNode>) {
    val text = query.searchText?.trim().orEmpty()
    flow.collect { node ->
      val commit = node.commit
      if (text.isEmpty() ||
          commit.oid.oid.startsWith(text, ignoreCase = true) ||
          commit.meta.subject.contains(text, ignoreCase = true) ||
          commit.meta.body.contains(text, ignoreCase = true)) {
        collector.emit(node)
      }
    }
  }
}
