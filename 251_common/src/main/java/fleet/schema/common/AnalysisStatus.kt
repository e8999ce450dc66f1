/*
 * Marks schema analysis as started, or finished with its highlights.
 */
package fleet.schema.common

sealed interface AnalysisStatus {
  object AnalysisStarted : AnalysisStatus
  data class AnalysisFinished(val highlights: List<SchemaAnalysisHighlight>) : AnalysisStatus {
    /**
     * Computed once at construction and keeps the highlights' order.
     */
    val problems: List<SchemaAnalysisHighlight> = highlights.filter { it.highlight is Schema.Problem }
  }
}
