/*
 * Factory that returns a new LineBreakpointRenderer on every call.
 */
package fleet.frontend.debug

internal object BreakpointsViewBreakpointsTabClosure3 : () -> LineBreakpointRenderer {
  override fun invoke(): LineBreakpointRenderer = LineBreakpointRenderer()
}
