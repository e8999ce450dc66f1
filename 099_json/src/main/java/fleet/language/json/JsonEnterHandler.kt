/*
 * On Enter in a JSON document, adds or finds a comma after a property and moves the caret past it,
 * before the Enter itself is handled. Three entry points feed two helpers: the preprocessing
 * object, the "json:enter-value" assist and the "json:enter-comma" assist. handleComma works from
 * the token at the caret, with whitespace skipped. handleJsonValue works from the nearest
 * enclosing value node. Both treat as whitespace the node types found in a WhitespaceNodeAspect
 * map. The preprocessing path tries handleComma first and goes to the value path only when it
 * returns false.
 */
package fleet.language.json

import andel.editor.TransientEditor

import com.jetbrains.rhizomedb.DbContext

import fleet.ast.getActualAST
import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.enterHandler.PreprocessingEnterHandler
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.insert
import andel.editor.moveCaretRelatively
import andel.operation.Operation
import fleet.ast.NodeAspectMap
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.json.JsonParserDefinition
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.aspects.nodeAspectProvider
import fleet.frontend.lang.aspects.leafRightSkipWhitespaces
import fleet.frontend.lang.aspects.nextSiblingSkipWhitespaces
import fleet.frontend.lang.aspects.prevSiblingSkipWhitespaces
import fleet.frontend.lang.typingAssist.legacyEnterHandler

object JsonEnterHandler : PreprocessingEnterHandler() {
  override suspend fun TransientEditor.preprocessEnter() {
    val editor = this
    // Fails with a null-pointer exception if there is no actual AST, so this needs a parsed
    // document.
    val root = getActualAST(editor)!!.root()
    val offset = editor.currentCaret.offset

    val element = root.leafByOffset(offset) ?: return
    // The aspect map is only read with a bound database context; without one, Enter gets no JSON
    // preprocessing.
    if (DbContext.isBound()) {
      val wsAspectMap = getAspectMap(WhitespaceNodeAspect)

      if (handleComma(offset, element, editor, wsAspectMap)) {
        return
      }

      // Finds the closest node around the caret leaf whose type is a JSON value, for example a
      // STRING_LITERAL holding the caret.
      val jvElement: SyntaxNode? = element.ancestors(false).firstOrNull { tt -> (tt.type as? IElementType) in jsonValues }

      if (jvElement == null) return

      handleJsonValue(editor, offset, jvElement)
    }
  }
}

/**
 * These types count as JSON values: every container type plus string, number, null and boolean
 * literals.
 */
internal val jsonValues = TokenSet.create(
  *JsonParserDefinition.JSON_CONTAINERS.types,
  JsonElementTypes.STRING_LITERAL,
  JsonElementTypes.NUMBER_LITERAL,
  JsonElementTypes.NULL_LITERAL,
  JsonElementTypes.BOOLEAN_LITERAL
)

/**
 * Always continues propagation, so the usual Enter still runs after any comma work, and nothing is
 * done when there is no AST.
 */
val TypingAssistsBuilder.jsonEnterValue: Unit
  get() {
    enter("json:enter-value") {
      handler {
        val actualAST = getActualAST()
        actualAST?.root()?.leafByOffset(currentCaret.offset)?.let { token ->
          token.ancestors(false).firstOrNull { node ->
            jsonValues.contains(node.type as? IElementType)
          }
        }?.let { literal ->
          handleJsonValue(this, currentCaret.offset, literal)
        }
        continuePropagation
      }
    }
  }

/**
 * If handleComma moved the caret, this runs the legacy Enter itself and stops propagation;
 * otherwise it passes Enter on untouched.
 */
val TypingAssistsBuilder.jsonEnterAfterComa: Unit
  get() {
    enter("json:enter-comma") {
      handler {
        val actualAST = getActualAST()!!
        val offset = (currentCaret.offset)
        val token = actualAST.root().leafByOffset(offset) ?: return@handler continuePropagation
        val ws = document.nodeAspectProvider.getAspectMap(WhitespaceNodeAspect.Id)
        if(!handleComma(offset, token, this, ws)) return@handler continuePropagation
        legacyEnterHandler()
        stopPropagation
      }
    }
  }

/**
 * Returns true only when it moved the caret, and it may also insert a comma; false means no change
 * at all.
 */
internal fun handleComma(offset: Long, token: SyntaxNode, editor: MutableEditor, ws: NodeAspectMap<WhitespaceNodeAspect>): Boolean {
  val document = editor.document
  val documentText = document.text
  val element =
    if (ws.containsKey(token.type)) token.leafRightSkipWhitespaces(ws) else token // skip whitespaces
  // True when the leaf just before the element is whitespace holding a newline, meaning the
  // element starts its own line.
  val isWithEol = element?.leafLeft()?.let { leaf ->
    ws.containsKey(leaf.type) && leaf.text.contains('\n')
  } ?: false
  val nextType = element?.type
  // Throws if no caret sits exactly at offset.
  val caret = (editor.carets.first { it.offset == offset })

  if (nextType == JsonElementTypes.COMMA || nextType == JsonElementTypes.R_CURLY) {
    val prevSibling = prevSiblingSkipWhitespaces(element!!, ws)
    // The previous sibling must be a property with more than one child that ends in a value node.
    if (prevSibling?.type == JsonElementTypes.PROPERTY
      && prevSibling!!.children().count() > 1
      && jsonValues.contains(prevSibling.lastChild()?.type as? IElementType)) {
      // Example: with the caret at 7 and a comma spanning 8 to 9, commaOffset is 9 and the caret
      // moves by 2.
      val commaOffset = if (nextType == JsonElementTypes.COMMA) element.endOffset else prevSibling.endOffset
      // A comma is inserted only when the closing brace is on its own line; on the same line the
      // caret just goes to the end of the property.
      if (nextType === JsonElementTypes.R_CURLY && isWithEol) {
        document.edit(Operation.insertAt(commaOffset, ",", documentText.charCount))
        editor.moveCaretRelatively(caret, commaOffset + 1 - offset)
      }
      else {
        editor.moveCaretRelatively(caret, commaOffset - offset)
      }
      return true
    }
    return false
  }
  // A property follows the caret and the previous property, past any error nodes, is a direct
  // sibling with no comma between them, so a comma is added after it.
  if (element?.type == JsonElementTypes.PROPERTY) {
    // skip error elements between the properties
    var prevSibling = prevSiblingSkipWhitespaces(element!!, ws)
    while (prevSibling?.type == TokenType.ERROR_ELEMENT) {
      prevSibling = prevSiblingSkipWhitespaces(prevSibling!!, ws)
    }
    if (prevSibling?.type == JsonElementTypes.PROPERTY) {
      val commaOffset = prevSibling!!.endOffset
      document.edit(Operation.insertAt(commaOffset, ",", documentText.charCount))
      editor.moveCaretRelatively(caret, commaOffset + 1 - offset)
      return true
    }
  }

  return false

}

/**
 * Works only when owner is the last child of a PROPERTY, i.e. its value.
 */
internal fun handleJsonValue(editor: TransientEditor, offset: Long, owner: SyntaxNode): Boolean {
  val ws = editor.document.nodeAspectProvider.getAspectMap(WhitespaceNodeAspect.Id)
  val parent = owner.parent()
  val documentText = editor.document.text

  if (parent?.type != JsonElementTypes.PROPERTY) return false
  if (parent!!.lastChild() != owner) return false // only the value of a property
  val type = owner.type
  // skip error elements after the property
  var nextSibling: SyntaxNode? = parent.nextSiblingSkipWhitespaces(ws)
  while (nextSibling?.type == TokenType.ERROR_ELEMENT) {
    nextSibling = nextSibling!!.nextSiblingSkipWhitespaces(ws)
  }
  val nextType = nextSibling?.type
  val possibleCommaOffset = owner.endOffset
  // Scalar value: if the property is followed by a comma, the caret goes after it; otherwise a
  // comma goes in at the value end. Example: value ends at 7 and the caret is at 6, so the comma
  // is inserted at 7 and the caret moves by 2 to 8.
  return if (type != JsonElementTypes.OBJECT && type != JsonElementTypes.ARRAY) {

    val commaOffset = if (nextType == JsonElementTypes.COMMA) {
      nextSibling!!.endOffset
    }
    else {
      editor.insert(possibleCommaOffset, ",")
      possibleCommaOffset + 1
    }
    editor.moveCaretRelatively(commaOffset - offset)
    true
  }
  else {

    // Object or array value: a comma is added only before a following property, and the caret is
    // not moved.
    when (nextType) {
      JsonElementTypes.COMMA -> false
      JsonElementTypes.PROPERTY -> {
        editor.insert(possibleCommaOffset, ",")
        true
      }
      else -> false
    }
  }
}
