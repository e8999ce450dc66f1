/*
 * A shared zero-argument function that always returns false and captures nothing.
 */
package fleet.plugins.keymap.frontend

internal object KeymapTabEntityKeymapViewListModelShownClosure1x1x2x1 : Function0<Boolean> {
  override fun invoke(): Boolean =
    false
}
