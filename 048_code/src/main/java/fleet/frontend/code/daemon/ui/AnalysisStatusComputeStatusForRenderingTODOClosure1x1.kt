/*
 * Update that replaces the stored status with the captured one, ignoring the old value.
 */
package fleet.frontend.code.daemon.ui

internal class AnalysisStatusComputeStatusForRenderingTODOClosure1x1(private val analysisStatus: AnalysisStatus) : (AnalysisStatus?) -> AnalysisStatus {
  override fun invoke(p1: AnalysisStatus?): AnalysisStatus = analysisStatus
}
