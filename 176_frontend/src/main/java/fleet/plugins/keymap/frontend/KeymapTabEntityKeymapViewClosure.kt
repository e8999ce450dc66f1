package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapBinding
import elnovia.model.Trigger

/** The first sort key of the keymap list: triggers that have bindings come before those that have none. */
internal class KeymapTabEntityKeymapViewClosure(
  private val triggerToKeymapBindings: Map<Trigger, List<KeymapBinding>>,
) : (TriggerItem) -> Comparable<*>? {
  override fun invoke(item: TriggerItem): Comparable<*>? = triggerToKeymapBindings[item.trigger].isNullOrEmpty()
}
