/*
 * Holds an editor's analysis outcome as plain values: a finished flag and three severity lists.
 * Each list defaults to empty, and each entry is a caption paired with a document offset.
 */
package fleet.frontend.code.daemon.ui

data class EditorAnalysisTestData(val analysisFinished: Boolean,
                                  val errors: List<AnalysisEntry> = emptyList(),
                                  val warnings: List<AnalysisEntry> = emptyList(),
                                  val weakWarnings: List<AnalysisEntry> = emptyList()) {
  data class AnalysisEntry(val caption: String, val offset: Long) {
    companion object {
      /** An entry whose caption is the problem's [message]. */
      operator fun invoke(message: String, offset: Long): AnalysisEntry =
        AnalysisEntry(caption = message, offset = offset)
    }
  }
}
