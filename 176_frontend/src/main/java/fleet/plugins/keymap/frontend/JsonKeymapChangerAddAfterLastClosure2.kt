/*
 * Edit callback that inserts the JSON of a binding chain directly after the end of a given syntax
 * node.
 */
package fleet.plugins.keymap.frontend

import andel.editor.MutableDocument
import andel.operation.Operation
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class JsonKeymapChangerAddAfterLastClosure2(private val first: SyntaxNode,private val bindingChain: BindingChain,private val changer: JsonKeymapChanger): (MutableDocument) -> Unit {
  override fun invoke(mutate: MutableDocument) {
    // Both formatting flags are on; no comma or spacing is added here, so the produced text must
    // supply any separators itself.
    val text = bindingChain.toJson(true, true)
    val offsetTo = first.endOffset
    mutate.edit(
      Operation.insertAt(
        offsetTo,
        text,
        changer.documentEntity.text.charCount
      )
    )
  }
}
