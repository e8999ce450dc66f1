package fleet.frontend.run.impl.terminal.view

import fleet.frontend.keymap.keymap
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.events.Chord

// Collects the common triggers bound to the cmd+K chord in the keymap.
internal object TerminalMenuActionsMenuActionsCmdKTriggerCellClosure : (ElnoviaContext) -> Set<CommonTrigger> {
  override fun invoke(context: ElnoviaContext): Set<CommonTrigger> {
    // getOrThrow makes a parse failure of this fixed chord throw rather than return empty. A chord
    // with no keymap entry yields an empty set, and non-common triggers are dropped.
    val prefixChord = Chord.fromKeymapRepresentation("cmd+K").getOrThrow()
    return keymap()[prefixChord]
      ?.map { it.trigger }
      ?.filterIsInstance<CommonTrigger>()
      ?.toSet()
      ?: emptySet()
  }
}
