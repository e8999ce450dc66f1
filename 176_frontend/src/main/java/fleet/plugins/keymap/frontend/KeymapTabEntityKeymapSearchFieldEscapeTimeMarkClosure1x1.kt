/*
 * Supplier whose only result is a null TimeMark.
 */
package fleet.plugins.keymap.frontend

import kotlin.time.TimeMark

internal object KeymapTabEntityKeymapSearchFieldEscapeTimeMarkClosure1x1 : () -> TimeMark? {
  override fun invoke(): TimeMark? = null
}
