package fleet.frontend.run.impl.config

/** Depth-first walks over the graph of run configurations and the ones they depend on. */
object DFSWalker {
  /** Whether following the dependencies of [start] in [graph] leads back to [start]. */
  fun <T> hasCycle(start: T, graph: Map<T, List<T>>): Boolean {
    val visited = HashSet<T>()
    val stack = ArrayDeque<T>()
    graph[start]?.let { stack.addAll(it) }
    while (stack.isNotEmpty()) {
      val next = stack.removeLast()
      if (next == start) return true
      if (visited.add(next)) graph[next]?.let { stack.addAll(it) }
    }
    return false
  }
}
