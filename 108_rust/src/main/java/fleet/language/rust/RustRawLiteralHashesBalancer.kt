/*
 * Decides whether a typed # at offset lies in the hash padding of a raw string or raw byte string
 * literal. If it does, it passes the span from just after the letter prefix up to the closing
 * hashes to action and returns true.
 */
package fleet.language.rust

import andel.editor.TransientEditor
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafLeft
import org.rust.lang.core.psi.RsElementTypes

private val LITERAL_WITH_HASHES: List<IElementType> =
  listOf(RsElementTypes.RAW_STRING_LITERAL, RsElementTypes.RAW_BYTE_STRING_LITERAL)

public suspend fun TransientEditor.handleHashAction(offset: Long, charAtOffset: Char, action: suspend (TransientEditor, Long, Long) -> Unit): Boolean {
  if (charAtOffset != '#') return false
  val ast = getActualAST()
  var leaf = ast?.root()?.leafByOffset(offset)
  // A non-raw leaf starting exactly at offset means the cursor sits just after the previous token,
  // so that left neighbour is checked instead.
  if (leaf == null || (leaf.type !in LITERAL_WITH_HASHES && leaf.startOffset == offset)) {
    // try going left
    leaf = (if (leaf != null) leaf.leafLeft() else ast?.root()?.leafByOffset(offset - 1)) ?: return false
    if (leaf.type !in LITERAL_WITH_HASHES) return false
  }
  val leafText = leaf.text
  val lastInd = leafText.length - 1
  var hashesCnt = 0
  while (leafText[lastInd - hashesCnt] == '#') hashesCnt++
  var lettersCnt = 0
  while (leafText[lettersCnt].isLetter()) lettersCnt++
  val innerSt = hashesCnt + lettersCnt + 1// with doubles quotes
  val innerStOff = leaf.startOffset + innerSt
  val innerFn = leafText.length - hashesCnt - 1
  val innerFnOff = leaf.endOffset - hashesCnt - 1
  if (innerStOff > innerFnOff ||
      leafText[innerSt - 1] != '"' || leafText[innerFn] != '"') return false
  // should be outside inner strings

  if (offset < leaf.startOffset + lettersCnt || (innerStOff <= offset && offset <= innerFnOff)) return false

  action(this, leaf.startOffset + lettersCnt, leaf.endOffset - hashesCnt)
  return true
}
