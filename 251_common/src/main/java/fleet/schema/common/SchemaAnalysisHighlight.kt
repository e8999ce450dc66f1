/*
 * Pairs an analysis highlight with the start and end offsets it covers.
 */
package fleet.schema.common

data class SchemaAnalysisHighlight(
  val startOffset: Long,
  val endOffset: Long,
  val highlight: Schema.AnalysisHighlight,
)
