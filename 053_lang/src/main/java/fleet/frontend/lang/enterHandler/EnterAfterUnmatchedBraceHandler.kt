package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor
import andel.editor.insertAfterCaret
import andel.text.charSequence
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.SingleCharBraceNodeAspect
import fleet.frontend.lang.getAspectMap

/**
 * Enter at the end of a line that ends with an opening brace of [braces] left unmatched in the
 * document: after the line break, the matching closing brace is put on the line below the caret, with
 * the indent of the brace's line.
 */
abstract class EnterAfterUnmatchedBraceHandler : EnterHandlerAdapter() {
  abstract val braces: List<BraceNodeAspect>

  /** The closing symbol to add, found by the latest preprocess. */
  private var closing: String? = null

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    closing = null
    val root = getActualAST()?.root() ?: return false
    val text = document.text.view().charSequence()
    val offset = currentCaret.offset.toInt()
    var after = offset
    while (after < text.length && text[after].let { it == ' ' || it == '\t' }) after++
    if (after < text.length && text[after] != '\n' && text[after] != '\r') return false
    var before = offset
    while (before > 0 && text[before - 1].let { it == ' ' || it == '\t' }) before--
    if (before == 0) return false
    val leaf = root.leafByOffset((before - 1).toLong()) ?: return false
    val aspect = (leaf.type as? BraceNodeAspect) ?: getAspectMap(BraceNodeAspect.Id)[leaf.type] ?: return false
    if (aspect.isRight || aspect !in braces) return false
    if (getUnmatchedLBracesNumberBefore(offset.toLong()) <= 0) return false
    closing = (aspect as? SingleCharBraceNodeAspect)?.pairedSymbol ?: return false
    return true
  }

  override suspend fun TransientEditor.doPostprocess() {
    val symbol = closing ?: return
    val view = document.text.view()
    val caretLine = view.lineAt(currentCaret.offset).line
    val base = if (caretLine > 0) view.textLine(caretLine - 1).text.takeWhile { it == ' ' || it == '\t' }.toString() else ""
    insertAfterCaret("\n$base$symbol")
  }

  /** How many opening braces of [braces] before [offset] have no closing brace. */
  suspend fun TransientEditor.getUnmatchedLBracesNumberBefore(offset: Long): Int =
    getBraceStorage(braces).balanceAtOffset(offset)
}
