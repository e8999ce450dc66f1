package fleet.language.cpp

import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import fleet.common.document.mutate
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.util.openmap.BoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals

class CppEnterInDocCommentTest {
  // Enter after "/**" in a C file gave a bare line: the comment handler left at once for a Doxygen block comment.
  @Test
  fun `Enter after the opening of a Doxygen comment starts a line with an asterisk and closes the comment`() {
    val text = "/**\nint f(void);\n"
    val (db, document) = cppDocument(text, CppMultilineCommentHandler())
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cppLanguageId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(3L))).wrapLine()
      }
    }
    assertEquals("/**\n * \n */\nint f(void);\n", db.read { document.text.toString() })
  }
}
