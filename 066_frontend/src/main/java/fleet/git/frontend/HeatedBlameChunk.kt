/*
 * Pairs a blame chunk with its commit's heat value and a total taken from the heat map.
 */
package fleet.git.frontend

import fleet.git.protocol.Oid

data class HeatedBlameChunk(val guilty: BlameChunk, val heat: Int, val totalHeat: Int) {
  companion object {
    fun heat(guilty: BlameChunk, heatMap: Map<Oid, Int>): HeatedBlameChunk {
      val heat = requireNotNull(heatMap[guilty.commit]) { "Commit ${guilty.commit} is absent in heat map" }
      // totalHeat is the map size minus one, so a map of 5 commits gives 4. A commit missing from
      // the map throws IllegalArgumentException before this point.
      return HeatedBlameChunk(guilty, heat, heatMap.size - 1)
    }
  }
}
