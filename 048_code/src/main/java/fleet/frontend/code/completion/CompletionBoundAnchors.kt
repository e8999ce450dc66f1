package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.createAnchor
import fleet.frontend.editor.multiCaret

fun ChangeScope.mainCaretAsAnchorBoundToCompletion(completionSession: CompletionSessionEntity): CompletionBoundAnchor {
  require(completionSession.exists())
  val editor = completionSession.editor
  val rawAnchor = createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
  return new(CompletionBoundAnchor) {
    it[CompletionBoundAnchor.sessionEntityAttr] = completionSession
    it[CompletionBoundAnchor.localAnchorAttr] = rawAnchor
  }
}
