package fleet.plugins.keymap.frontend

/** The second sort key of the keymap list: the trigger's ident, so the order is the same on every render. */
internal object KeymapTabEntityKeymapViewClosure2 : (TriggerItem) -> Comparable<*>? {
  override fun invoke(item: TriggerItem): Comparable<*>? = item.trigger.ident
}
