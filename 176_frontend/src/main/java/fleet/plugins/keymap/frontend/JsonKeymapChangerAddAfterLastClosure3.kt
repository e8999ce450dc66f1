/*
 * Edit callback that appends a formatted binding chain after a given last object, adding a comma
 * and optionally copying a whitespace node's text between them.
 */
package fleet.plugins.keymap.frontend

import andel.editor.MutableDocument
import andel.operation.Operation
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class JsonKeymapChangerAddAfterLastClosure3(
  private val lastObject: SyntaxNode,
  private val lastWhitespace: SyntaxNode?,
  private val formattedChain: BindingChain,
  private val changer: JsonKeymapChanger
) : (MutableDocument) -> Unit {
  override fun invoke(mutate: MutableDocument) {
    // With a null whitespace node the insert is ",<chain>" right after the object; with whitespace
    // text "\n  " it becomes ",\n  <chain>", which repeats the existing spacing.
    val whiteSpaceBetween = lastWhitespace?.text ?: ""
    val offsetTo = lastObject.endOffset
    mutate.edit(
      Operation.insertAt(
        offsetTo,
        ",$whiteSpaceBetween${formattedChain.toJson()}",
        changer.documentEntity.text.charCount
      )
    )
  }
}
