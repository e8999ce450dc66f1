package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapBinding

/**
 * One entry of a keymap file: a binding that is added, or removed when isAddition is false.
 */
data class KeymapChange(
  val binding: KeymapBinding,
  val isAddition: Boolean = true,
)
