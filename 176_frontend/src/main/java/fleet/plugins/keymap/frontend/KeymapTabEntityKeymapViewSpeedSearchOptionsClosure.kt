/*
 * Supplies a constant true every time it is invoked.
 */
package fleet.plugins.keymap.frontend

internal object KeymapTabEntityKeymapViewSpeedSearchOptionsClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
