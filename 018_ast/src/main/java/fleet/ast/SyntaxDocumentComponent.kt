/*
 * Picks the syntax component that applies at the caret and returns its AST. The editor entry
 * points read the caret offset and selection bounds, then call a private helper. That helper
 * returns null when the document has no SyntaxDocumentComponent. Otherwise it runs a preprocessing
 * hook, picks a component with syntaxDocumentComponentAtOffset, and blocks until that component's
 * AST is ready.
 */
package fleet.ast

import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset

suspend fun TransientEditor.getActualAST(): AST<*>? {
  val document = this.document
  val caretOffset = currentCaret.offset
  val selectionStart = currentCaret.position.selectionStart
  val selectionEnd = currentCaret.position.selectionEnd
  // pending edits are committed only when the document has syntax components
  return document.getActualAstAtOffset(caretOffset, selectionStart, selectionEnd) {
    commitEdits()
  }
}

/** [getActualAST] of [editor], for callers that pass the editor as an argument. */
@JvmName("getActualASTOf")
suspend fun getActualAST(editor: TransientEditor): AST<*>? = editor.getActualAST()

fun MutableEditor.getActualAstAtOffset(offset: Long, selectionStart: Long = offset, selectionEnd: Long = offset) : AST<*>? {
  val document = this.document
  return document.getActualAstAtOffset(offset, selectionStart, selectionEnd) {}
}

val MutableDocument.syntaxDocumentComponents: List<SyntaxDocumentComponent>
  get() = components.asMap().values.filterIsInstance<SyntaxDocumentComponent>().sortedBy { it.syntaxOrder }

@JvmName("syntaxDocumentComponentsOf")
fun MutableDocument.getSyntaxDocumentComponents(): List<SyntaxDocumentComponent> = syntaxDocumentComponents

private inline fun MutableDocument.getActualAstAtOffset(
  caretOffset: Long,
  selectionStart: Long,
  selectionEnd: Long,
  preprocess: () -> Unit,
): AST<*>? {
  val syntaxComponents = syntaxDocumentComponents
  if (syntaxComponents.isNotEmpty()) {
    preprocess()
    return syntaxDocumentComponentAtOffset(
      syntaxComponents,
      caretOffset,
      selectionEnd,
      selectionStart
    ).getASTBlocking()
  }
  else {
    return null
  }
}


fun MutableDocument.syntaxDocumentComponentAtOffset(
  syntaxComponents: List<SyntaxDocumentComponent>,
  caretOffset: Long,
  selectionEnd: Long,
  selectionStart: Long,
): SyntaxDocumentComponent {
  if (syntaxComponents.size == 1) {
    return syntaxComponents.first()
  }
  else {
    // When the caret sits at the selection end, the selection start is probed instead; selecting
    // 10..20 with the caret at 20 probes offset 10.
    val offset = if (caretOffset == selectionEnd) selectionStart else caretOffset
    val astSelector = meta[ASTSelectorKey] as ASTSelector?
    var component =
      syntaxComponents.firstOrNull {
        // A component matches when its tree has a leaf at the offset that the document's
        // ASTSelector accepts; with no selector, any leaf counts.
        leafByOffset(it.getASTBlocking().root(), offset)?.let { node -> astSelector?.invoke(node) ?: true } == true
      }
    // Retries one position to the left, since an offset just past a component's last leaf finds no
    // leaf; offset 0 is skipped to avoid probing -1.
    if (component == null && offset > 0) {
      component =
        syntaxComponents.firstOrNull {
          leafByOffset(it.getASTBlocking().root(), offset - 1)?.let { node -> astSelector?.invoke(node) ?: true } == true
        }
    }
    // If nothing matches, the lowest-syntaxOrder component is used.
    return component ?: syntaxComponents.first()
  }
}
