/*
 * A shared zero-argument function that always returns true and captures nothing.
 */
package fleet.plugins.keymap.frontend

internal object KeymapTabEntityKeymapViewHasResultsClosure : Function0<Boolean> {
  override fun invoke(): Boolean =
    true
}
