package fleet.common.document

import andel.undo.UndoGroupAttributes

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.user.UserEntity
import fleet.kernel.ReplayingValue

/**
 * Starts a command of [user] on this document, in [editorEntity] if there is one: the document's timestamp, the
 * user's undo log and the editor's carets are taken now (once, in [before], however often the change is replayed),
 * and closing the command makes every edit since then one undo group with [groupAttributes].
 */
context(changeScope: ChangeScope)
fun DocumentEntity.startCommand(
  user: UserEntity,
  groupAttributes: UndoGroupAttributes,
  editorEntity: EditorEntity?,
  before: ReplayingValue<StartCommandState>?,
): EditorCommand {
  val replaying = before ?: ReplayingValue()
  replaying.getOrCompute {
    StartCommandState(timestamp, getUndoLog(user), editorEntity?.carets() ?: emptyList())
  }
  return DocumentEntityStartCommandClosure(changeScope, this, replaying, groupAttributes, editorEntity, user)
}
