/*
 * Holds the list of highlights that a schema data analysis produces, and offers a shared empty
 * result and a one-highlight result for the common cases.
 */
package fleet.schema.common

/**
 * Result of a [Schema] data analysis.
 */
data class SchemaAnalysisResult(val highlights: List<SchemaAnalysisHighlight>) {
  companion object {
    val NO_HIGHLIGHTS = SchemaAnalysisResult(listOf())

    /**
     * Builds a result that holds exactly one highlight, spanning startOffset to endOffset.
     */
    fun singleHighlight(
      startOffset: Long,
      endOffset: Long,
      highlight: Schema.AnalysisHighlight,
    ): SchemaAnalysisResult {
      return SchemaAnalysisResult(highlights = listOf(SchemaAnalysisHighlight(
        startOffset = startOffset,
        endOffset = endOffset,
        highlight = highlight,
      )))
    }
  }
}
