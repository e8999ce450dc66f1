/*
 * Supplier that always returns false.
 */
package fleet.plugins.keymap.frontend

internal object KeymapTabEntityKeymapSettingsButtonShownClosure1x1 : () -> Boolean {
  override fun invoke(): Boolean = false
}
