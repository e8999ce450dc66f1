/*
 * Keeps a directed graph as an insertion-ordered adjacency map and orders its nodes so each one
 * comes before the nodes its edges reach. It does this with a recursive depth-first search that
 * prepends each node once all its descendants are finished.
 */
package fleet.frontend.ui.editor

private class DirectedGraph<T> {
  private val adjacencyList: MutableMap<T, MutableSet<T>> = LinkedHashMap()

  fun addNode(node: T) {
    if (!adjacencyList.containsKey(node)) {
      adjacencyList[node] = LinkedHashSet()
    }
  }

  fun addEdge(from: T, to: T) {
    addNode(from)
    addNode(to)
    adjacencyList[from]?.add(to)
  }

  // Topological Sort using Depth-First Search (DFS)
  fun topologicalSort(): List<T> {
    val visited = LinkedHashSet<T>()
    val stack = mutableListOf<T>()

    // Each unvisited key starts a new search, so nodes in disconnected parts of the graph are
    // included too.
    for (node in adjacencyList.keys) {
      if (node !in visited) {
        dfs(visited, stack, node)
      }
    }

    return stack
  }

  private fun dfs(visited: MutableSet<T>, stack: MutableList<T>, node: T) {
    visited.add(node)

    adjacencyList[node]?.forEach { neighbor ->
      if (neighbor !in visited) {
        dfs(visited, stack, neighbor)
      }
    }

    stack.add(0, node) // Add to the front to maintain topological order
  }
}
