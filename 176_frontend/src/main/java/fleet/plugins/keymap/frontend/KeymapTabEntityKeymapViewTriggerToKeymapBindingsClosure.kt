package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.triggerToKeymapBindings
import elnovia.ElnoviaContext
import elnovia.model.Trigger

/** The bindings of the current keymap by trigger, read in the view's context so the view follows their changes. */
internal object KeymapTabEntityKeymapViewTriggerToKeymapBindingsClosure : (ElnoviaContext) -> Map<Trigger, List<KeymapBinding>> {
  override fun invoke(context: ElnoviaContext): Map<Trigger, List<KeymapBinding>> = triggerToKeymapBindings()
}
