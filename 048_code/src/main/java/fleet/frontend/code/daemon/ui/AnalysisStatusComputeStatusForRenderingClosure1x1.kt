/*
 * Update that marks the previous finished status as no longer shown.
 */
package fleet.frontend.code.daemon.ui

@Suppress("NOTHING_TO_INLINE")
internal object AnalysisStatusComputeStatusForRenderingClosure1x1 : (Boolean) -> Boolean  {
  inline override fun invoke(p1: Boolean): Boolean = true
}
