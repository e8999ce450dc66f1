package fleet.plugins.keymap.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.Trigger
import elnovia.ui.events.Chord

/**
 * Deletes only the bindings of this trigger to the old chord, together with one neighbouring comma.
 */
internal class JsonKeymapChangerTryToRemoveKeymapChangeSequenceToDeleteClosure(
  private val trigger: Trigger,
  private val oldChord: Chord,
  private val changer: JsonKeymapChanger
) : (Int, SyntaxNode) -> Sequence<SyntaxNode> {
  override fun invoke(ind: Int, obj: SyntaxNode): Sequence<SyntaxNode> {
    val binding = BindingObject.fromJsonObject(obj) ?: return emptySequence()
    return if (binding.triggerProperty.value == trigger.ident && binding.keyProperty.value.compareKey(oldChord)) {
      // Index zero has no comma before it, so it takes the comma after.
      if (ind == 0) {
        changer.sequenceToCommaAfter(obj)
      } else {
        changer.sequenceToCommaBefore(obj)
      }
    } else {
      emptySequence()
    }
  }
}
