package fleet.frontend.lang.commenter

import andel.editor.MutableEditor
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.frontend.lang.NoContextCommenter
import fleet.frontend.lang.contextCommenter
import fleet.frontend.lang.syntaxes

/** Finds the commenter that serves a range of a document. */
object CommentUtil {
  /**
   * The commenter of the language at [startOffset] of [editor]'s document with the leaf it was chosen
   * for (null when the language comments alike everywhere); null when none, or when the commenter at
   * [endOffset] is another one.
   */
  fun findCommenter(editor: EditorEntity, startOffset: Long, endOffset: Long): Pair<Commenter<*>, SyntaxNode?>? {
    val document = editor.document
    val contextCommenter = contextCommenter(document.languageId ?: return null) ?: return null
    if (contextCommenter is NoContextCommenter) return contextCommenter.commenter to null
    val root = document.syntaxes?.firstOrNull()?.actualAstIfReady?.root() ?: return null
    val leaf = root.leafByOffset(startOffset) ?: return null
    val commenter = contextCommenter.getCommenter(leaf) ?: return null
    if (endOffset != startOffset) {
      val endLeaf = root.leafByOffset(endOffset)
      if (endLeaf != null && contextCommenter.getCommenter(endLeaf) != commenter) return null
    }
    return commenter to leaf
  }

  /** As above, for an editor being edited: the commenter at [startOffset], null when [endOffset] has another one. */
  fun findCommenter(editor: MutableEditor, startOffset: Long, endOffset: Long): Pair<Commenter<*>, SyntaxNode?>? {
    val commenter = commenterAt(editor, startOffset) ?: return null
    if (endOffset != startOffset && commenterAt(editor, endOffset).let { it != null && it != commenter }) return null
    return commenter to null
  }
}
