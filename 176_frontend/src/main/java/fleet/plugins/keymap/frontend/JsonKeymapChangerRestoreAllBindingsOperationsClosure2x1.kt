/*
 * Maps each indexed JSON object to the nodes to delete for it: objects that don't parse as
 * bindings yield nothing, bindings yield themselves plus an adjacent comma.
 */
package fleet.plugins.keymap.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class JsonKeymapChangerRestoreAllBindingsOperationsClosure2x1(private val changer: JsonKeymapChanger): (Int, SyntaxNode) -> Sequence<SyntaxNode> {
  override fun invoke(ind: Int, obj: SyntaxNode): Sequence<SyntaxNode> {
    val isBinding = BindingObject.fromJsonObject(obj) != null
    // Index 0 has no comma before it, so it takes the comma after; later objects take the comma
    // before, e.g. index 2 removes the separator after object 1.
    return if (!isBinding) {
      // never deleted
      emptySequence()
    } else if (ind == 0) {
      // delete comma after
      changer.sequenceToCommaAfter(obj)
    } else {
      // delete comma before
      changer.sequenceToCommaBefore(obj)
    }
  }
}
