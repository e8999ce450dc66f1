package fleet.frontend.code.daemon

/** Fetches the analysis results of this daemon entity, as [fetchAnalysisResults] does. */
@JvmName("fetchAnalysisResultsOf")
internal suspend fun DocumentDaemonEntity.fetchAnalysisResults() {
  fetchAnalysisResults(this)
}
