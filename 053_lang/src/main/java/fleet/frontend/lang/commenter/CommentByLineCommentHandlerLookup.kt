package fleet.frontend.lang.commenter

import andel.editor.MutableEditor
import fleet.ast.getActualAstAtOffset
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.languageId
import fleet.frontend.lang.NoContextCommenter
import fleet.frontend.lang.contextCommenter

/**
 * The commenter of the language of [editor]'s document at [offset], if it has one. At the end of the text no leaf
 * holds the offset: the leaf before it is asked then, and the root in an empty text.
 */
internal fun commenterAt(editor: MutableEditor, offset: Long): Commenter<*>? {
  val languageId = editor.dbEditor?.document?.languageId ?: return null
  val contextCommenter = contextCommenter(languageId) ?: return null
  if (contextCommenter is NoContextCommenter) return contextCommenter.commenter
  val root = editor.getActualAstAtOffset(offset)?.root() ?: return null
  val leaf = root.leafByOffset(offset) ?: root.leafByOffset(offset - 1) ?: root
  return contextCommenter.getCommenter(leaf)
}

/** Toggles the line comments at the carets of [editor] with the commenter of its language. */
fun CommentByLineCommentHandler.commentLines(editor: MutableEditor) {
  val offset = editor.multiCaret.carets.firstOrNull()?.offset ?: return
  val commenter = commenterAt(editor, offset) ?: return
  commentLines(editor, commenter)
}
