package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

import elnovia.ElnoviaContext

internal class ProblemsViewProblemsListViewIndexCellClosure2x1x1x1(private val all: List<Pair<Long, DaemonDiagnosticsPostline>>) : (ElnoviaContext) -> Map<Any, Int> {
  // Maps each diagnostic id to its position in the list.
  override fun invoke(context: ElnoviaContext): Map<Any, Int> {
    // If two diagnostics share an id, associateBy keeps the later index. An empty list gives an
    // empty map.
    return all.indices.associateBy { idx ->
      all[idx].second.id
    }
  }
}
