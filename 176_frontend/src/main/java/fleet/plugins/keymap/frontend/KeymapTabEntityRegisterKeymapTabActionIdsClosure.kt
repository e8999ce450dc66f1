package fleet.plugins.keymap.frontend

import elnovia.model.ActionId

/** The action ids of the keymap tab whose use is reported: all of them. */
internal object KeymapTabEntityRegisterKeymapTabActionIdsClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = KeymapTabActionIds.entries.map { it.id }
}
