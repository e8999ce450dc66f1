/*
 * Start value false: the previous finished status may still be shown.
 */
package fleet.frontend.code.daemon.ui

@Suppress("NOTHING_TO_INLINE")
internal object AnalysisStatusComputeStatusForRenderingDoNotShowPreviousStatusClosure : () -> Boolean  {
  inline override fun invoke(): Boolean = false
}
