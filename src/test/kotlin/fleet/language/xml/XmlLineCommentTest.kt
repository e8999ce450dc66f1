package fleet.language.xml

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import fleet.frontend.lang.commenter.CommentByLineCommentHandler
import kotlin.test.Test
import kotlin.test.assertEquals

class XmlLineCommentTest {
  // Ctrl+/ on a line of an HTML or XML file did nothing: the line comment handler gave up for a language with no line
  // comment prefix, though XML's commenter asks for line comments at the lines' indent, made of its block comment.
  @Test
  fun `a line of XML is commented with its block comment, and uncommented again`() {
    val document = SimpleDocumentState(Text.fromString("<div>\n  <p>x</p>\n</div>\n"))
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(9L)))
    val texts = List(2) { CommentByLineCommentHandler.commentLines(editor, XmlCommenter()); document.text.toString() }
    assertEquals(listOf("<div>\n  <!--<p>x</p>-->\n</div>\n", "<div>\n  <p>x</p>\n</div>\n"), texts)
  }
}
