/*
 * Starts a new sequence item when Enter is pressed after a mapping key whose value is a block
 * sequence. doPreprocess inspects the syntax tree around the caret and decides whether the handler
 * applies. doPostprocess then inserts the item prefix at the caret and places the caret after it.
 */
package fleet.language.yaml

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation

import fleet.ast.AST
import fleet.ast.getActualAstAtOffset
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

object YamlPrependSequenceItemEnterHandler : EnterHandlerAdapter() {
  // Applies when Enter is pressed right after `key:` whose value is a sequence
  override suspend fun TransientEditor.doPreprocess(): Boolean = currentCaret.offset.let { positionCaretBefore: Long ->
    val interestingOffset = (positionCaretBefore - 1).coerceAtLeast(0)
    // If there is no syntax tree at that offset, the trailing elvis makes the whole check yield
    // false.
    getActualAstAtOffset(interestingOffset)?.let { astContainer: AST<*> ->
      val leaf = astContainer.root().leafByOffset(interestingOffset)
      val predecessor = leaf?.let { predecessorOfLeaf ->
        predecessorOfLeaf.siblings(false)?.firstCodeLikeSiblingOrNull()
      }
      val successor = leaf?.let { successorOfLeaf ->
        successorOfLeaf.siblings(true, true)?.firstCodeLikeSiblingOrNull()
      }
      // All three conditions must hold: a colon before the leaf, the leaf inside a key-value pair,
      // and a sequence after it, skipping spaces and line breaks.
      predecessor?.type == YAMLTokenTypes.COLON && leaf?.parent()?.type ==
      YAMLElementTypes.KEY_VALUE_PAIR
      && successor?.type == YAMLElementTypes.SEQUENCE
    }
  } ?: false


  override suspend fun TransientEditor.doPostprocess() {
    val positionCaretBefore = currentCaret.offset
    document.edit(Operation.insertAt(positionCaretBefore, PRECOOKED_LIST_ITEM_PREFIX, document.text.charCount))
    // PRECOOKED_LIST_ITEM_PREFIX is "- ", so a caret at offset 10 ends up at 12, just after the
    // space.
    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(positionCaretBefore + PRECOOKED_LIST_ITEM_PREFIX.length))))
  }
}
