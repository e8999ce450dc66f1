/*
 * Finds a one-to-one assignment between two collections that minimizes or maximizes the summed
 * pair weights, using the potential-based Hungarian method. The public functions fill the full
 * weight matrix with addEdge for every pair and then call solve once. Maximizing works by negating
 * the weights. The result maps each fromElements index to its matched toElements index, or to -1,
 * along with the total weight in the caller's sign.
 */
package fleet.language.json.parser

private const val INF = 1000000000

// Solves the assignment problem with the Hungarian method; the smaller class is always
// stored as the rows, transposing the input when needed.
private class HungarianMethod private constructor(
  private val firstClassCnt: Int,
  private val secondClassCnt: Int,
  private val mode: Mode,
  private val transposed: Boolean
) {
  /**
   * The matrix is 1-based: row 0 and column 0 are unused sentinels, and cells given no edge stay
   * INF.
   */
  private val weight = List(firstClassCnt + 1) { IntArray(secondClassCnt + 1) { INF } }

  fun addEdge(firstClassNode: Int, secondClassNode: Int, weight: Int) {
    // Maximization becomes minimization through negation, so solve always minimizes.
    val signWeight = when (mode) {
      Mode.MIN -> weight
      Mode.MAX -> -weight
    }
    if (transposed) {
      this.weight[secondClassNode + 1][firstClassNode + 1] = signWeight
    } else {
      this.weight[firstClassNode + 1][secondClassNode + 1] = signWeight
    }

  }

  /**
   * Adds one row at a time and grows a shortest augmenting path over the columns, with rowDelta
   * and columnDelta acting as potentials.
   */
  fun solve(): Pair<List<Int>, Int> {
    val rowDelta = IntArray(firstClassCnt + 1)
    val columnDelta = IntArray(secondClassCnt + 1)
    // pairNode[col] is the row matched to col, where 0 means free. Column 0 is a virtual column
    // that holds the row being inserted.
    val pairNode = IntArray(secondClassCnt + 1)
    val visited = BooleanArray(secondClassCnt + 1)
    val minVisitedNode = IntArray(secondClassCnt + 1)
    val minVisitedNodeWeight = IntArray(secondClassCnt + 1)

    for (row in 1..firstClassCnt) {

      visited.fill(false)
      minVisitedNodeWeight.fill(INF)
      var next = 0
      var current = 0
      pairNode[current] = row

      while (pairNode[current] != 0) {
        visited[current] = true
        val columnOfCurrentRow = pairNode[current]
        var nodeMinWeight = INF

        for (column in 1..secondClassCnt) {
          if (!visited[column]) {
            // This is the edge's reduced cost under the current potentials. minVisitedNode records
            // the column it was reached from, so the path can be recovered later.
            val potentialWeight =
              weight[columnOfCurrentRow][column] + rowDelta[columnOfCurrentRow] + columnDelta[column]
            if (potentialWeight < minVisitedNodeWeight[column]) {
              minVisitedNodeWeight[column] = potentialWeight
              minVisitedNode[column] = current
            }
            if (minVisitedNodeWeight[column] < nodeMinWeight) {
              nodeMinWeight = minVisitedNodeWeight[column]
              next = column
            }
          }
        }

        // Shifts the potentials by the smallest reduced cost, so the chosen column becomes
        // reachable at zero cost and every reduced cost stays non-negative.
        for (i in 0..secondClassCnt) {
          if (visited[i]) {
            rowDelta[pairNode[i]] -= nodeMinWeight
            columnDelta[i] += nodeMinWeight
          } else {
            minVisitedNodeWeight[i] -= nodeMinWeight
          }
        }

        current = next
      }

      // Walks back along the path, moving each row to the column it was reached from, which leaves
      // the new row matched.
      while (current != 0) {
        next = minVisitedNode[current]
        pairNode[current] = pairNode[next]
        current = next
      }
    }

    var sumWeight = 0
    // Indexed by the original fromElements position. Any element of the larger side that stays
    // unmatched keeps -1; for example, 3 from elements and 2 to elements get transposed, so one
    // from index keeps -1.
    val matching = MutableList(if (transposed) secondClassCnt else firstClassCnt) { -1 }
    for (col in 1..secondClassCnt) {
      if (pairNode[col] != 0) {
        // Undoes the MAX negation so the total comes back in the caller's sign.
        sumWeight +=
          if (mode == Mode.MIN) weight[pairNode[col]][col] else -weight[pairNode[col]][col]
        if (transposed) {
          matching[col - 1] = pairNode[col] - 1
        } else {
          matching[pairNode[col] - 1] = col - 1
        }
      }
    }
    return Pair(matching, sumWeight)
  }

  companion object {
    fun solver(firstClassCnt: Int, secondClassCnt: Int, mode: Mode): HungarianMethod {
      return if (firstClassCnt <= secondClassCnt) {
        HungarianMethod(firstClassCnt, secondClassCnt, mode, false)
      } else {
        HungarianMethod(secondClassCnt, firstClassCnt, mode, true)
      }
    }
  }
}

fun <FirstClass, SecondClass> computeMappingMaximizing(
  fromElements: Collection<FirstClass>,
  toElements: Collection<SecondClass>,
  weightFunction: (FirstClass, SecondClass) -> Int
): Pair<List<Int>, Int> {
  return computeMapping(fromElements, toElements, weightFunction, Mode.MAX)
}

fun <FirstClass, SecondClass> computeMappingMinimizing(
  fromElements: Collection<FirstClass>,
  toElements: Collection<SecondClass>,
  weightFunction: (FirstClass, SecondClass) -> Int
): Pair<List<Int>, Int> {
  return computeMapping(fromElements, toElements, weightFunction, Mode.MIN)
}

private fun <FirstClass, SecondClass> computeMapping(
  fromElements: Collection<FirstClass>,
  toElements: Collection<SecondClass>,
  weightFunction: (FirstClass, SecondClass) -> Int,
  mode: Mode
): Pair<List<Int>, Int> {
  val hung = HungarianMethod.solver(fromElements.size, toElements.size, mode)
  var i = 0
  for (fromKey in fromElements) {
    var j = 0
    for (toKey in toElements) {
      // Indices follow each collection's iteration order, and every pair receives an edge.
      hung.addEdge(i, j, weightFunction(fromKey, toKey))
      j++
    }
    i++
  }
  return hung.solve()
}
