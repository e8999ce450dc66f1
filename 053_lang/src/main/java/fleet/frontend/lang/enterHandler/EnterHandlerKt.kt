/*
 * Looks up the Enter handlers registered for a document's language and adapts a legacy brace
 * handler into the typing-assists builder.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.MutableDocument
import andel.leadingWhiteSpaceAtOffset
import andel.trailingWhiteSpaceAtOffset

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.EnterHandlerEntity
import fleet.frontend.language.LanguageIdDocumentMetaKey

val MutableDocument.enterHandlers: List<EnterHandler>
  get() {
    // Without a bound database context there is no entity to query, so no handlers are returned.
    if (!DbContext.isBound()) return emptyList()

    return meta[LanguageIdDocumentMetaKey]?.let {
      entityOnNonUniqueAttribute(EnterHandlerEntity.LanguageIdAttr, it)?.enterHandlers
    } ?: emptyList()
  }

fun TypingAssistsBuilder.legacyBraceHandlerAdapter(
  lBrace: Any,
  rBrace: Any,
) {
  val origin = BraceHandlerAdapter(lBrace, rBrace)
  enterHandlerWrapper(origin) {

    val ast = getActualAST()!!
    val offset = currentCaret.offset

    // These whitespace lengths let the check skip blanks: left is the leaf just before the leading
    // whitespace, and right is the leaf just after the trailing whitespace.
    val space11 = leadingWhiteSpaceAtOffset(document.text.view(), offset.toInt())
    val space12 = trailingWhiteSpaceAtOffset(document.text.view(), offset.toInt())

    // A missing leaf on either side makes the handler report itself as not applicable.
    val left = ast.root().leafByOffset(offset - space11 - 1) ?: return@enterHandlerWrapper false
    val right = ast.root().leafByOffset(offset + space12) ?: return@enterHandlerWrapper false

    return@enterHandlerWrapper origin.isApplicable(left, right)
  }
}
