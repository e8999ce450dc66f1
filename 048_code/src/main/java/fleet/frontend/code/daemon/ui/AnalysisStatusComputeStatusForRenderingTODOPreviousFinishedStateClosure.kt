package fleet.frontend.code.daemon.ui

@Suppress("NOTHING_TO_INLINE")
internal object AnalysisStatusComputeStatusForRenderingTODOPreviousFinishedStateClosure : () -> AnalysisStatus?  {
  /**
   * Always yields no previous finished state.
   */
  inline override fun invoke(): AnalysisStatus? = null
}
