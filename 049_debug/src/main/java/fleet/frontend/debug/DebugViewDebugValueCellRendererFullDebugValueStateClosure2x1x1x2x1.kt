/*
 * Always returns null, as the starting value for the full text.
 */
package fleet.frontend.debug

internal object DebugViewDebugValueCellRendererFullDebugValueStateClosure2x1x1x2x1 : () -> String? {
  override fun invoke(): String? = null
}
