package fleet.api.exec

import kotlinx.serialization.Serializable

@Serializable
data class Line(
  val chunks: List<LineChunk>,
  val isWrapped: Boolean,
  val markers: List<LineShellMarker> = emptyList(),
) {

  // Chunks with option bit 0x100 set are left out of the line's text.
  val filteredChunks: List<LineChunk> = chunks.filter { chunk ->
    (chunk.options and 0x100) == 0
  }

  /**
   * Joins the remaining chunks with no separator, so the text reflects only unmarked chunks.
   */
  fun text(): String {
    return filteredChunks.joinToString(separator = "") { it.text }
  }
}
