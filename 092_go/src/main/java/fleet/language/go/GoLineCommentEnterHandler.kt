/*
 * Continues a Go line comment on Enter and fits the new line's prefix to the
 * line_comment_add_space setting. The preprocess step trims the space when the setting is off, and
 * the postprocess step moves the caret past whichever prefix remains.
 */
package fleet.language.go

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence

import fleet.com.goide.GoParserDefinition
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.lookupIdeaLangKey
import fleet.frontend.lang.enterHandler.LineCommentEnterHandler
import fleet.frontend.language.LanguageIdDocumentMetaKey

class GoLineCommentEnterHandler : LineCommentEnterHandler(GoParserDefinition.Lazy.LINE_COMMENT) {
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    if (!preprocessBase(this)) {
      return false
    }

    // With the setting off, the first "// " at or after the caret loses its space, which sits at
    // index + 2.
    if (!isAddSpace(this)) {
      val text = document.text.view().charSequence()
      val index = text.indexOf("// ", currentCaret.offset.toInt())
      val op = Operation.deleteAt(index + 2.toLong(), " ", document.text.charCount)

      document.edit(op)
    }
    return true
  }

  override suspend fun TransientEditor.doPostprocess() {
    // The caret skips the prefix on the new line: three characters for "// " and two for "//".
    val shift = if (isAddSpace(this)) 3 else 2
    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(currentCaret.offset + shift))))
  }

  private fun isAddSpace(editor: MutableEditor): Boolean {
    val languageId = editor.document.meta[LanguageIdDocumentMetaKey]
    val editorConfig = editor.document.editorConfig
    // A missing language id, a missing key, or any value other than "true" all mean false.
    return languageId?.let {
      editorConfig.lookupIdeaLangKey(
        "line_comment_add_space",
        languageId,
        editor.document.fileAddress
      )?.toBoolean()
    } ?: false
  }

}
