/*
 * Maps each indexed JSON object to the nodes to delete when its trigger property value equals the
 * given trigger's ident or that ident's anti(); other objects yield nothing.
 */
package fleet.plugins.keymap.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.Trigger

internal class JsonKeymapChangerRestoreBindingForTriggerOperationsClosure2x1(
  private val trigger: Trigger,
  private val changer: JsonKeymapChanger
) : (Int, SyntaxNode) -> Sequence<SyntaxNode> {
  override fun invoke(ind: Int, obj: SyntaxNode): Sequence<SyntaxNode> {
    val binding = BindingObject.fromJsonObject(obj)
    // If fromJsonObject returns null, the safe calls make both sides of each comparison null on
    // the left, so such objects fall to the empty branch.
    return if (binding?.triggerProperty?.value == trigger.ident || binding?.triggerProperty?.value == trigger.ident.anti()) {
      // The first object removes the comma after it, later ones the comma before, so the remaining
      // list keeps one comma between neighbours.
      if (ind == 0) {
        // delete comma after
        changer.sequenceToCommaAfter(obj)
      } else {
        // delete comma before
        changer.sequenceToCommaBefore(obj)
      }
    } else {
      // never deleted
      emptySequence()
    }
  }
}
