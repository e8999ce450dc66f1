/*
 * A single shared no-argument function whose every call returns null, meaning no MarineCellFocus.
 */
package fleet.marine.frontend

internal object MarineToolTerminalViewMainSelectorStateClosure1x1 : () -> MarineCellFocus? {
  override fun invoke(): MarineCellFocus? = null
}
