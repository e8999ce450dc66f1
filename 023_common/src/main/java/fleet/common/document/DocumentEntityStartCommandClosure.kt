/*
 * Closes an editor command by bundling every document operation applied since a captured start
 * state into a single undo group, then writing the extended undo log back to the document. Undo
 * attributes collected in undoScope while the command runs are joined with the given ones only at
 * close time, so they must be set before close is called.
 */
package fleet.common.document

import andel.undo.DocumentUndoGroup
import andel.undo.UndoGroupAttributes
import andel.undo.addGroupChange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.undo.UndoScopeImpl
import fleet.common.user.UserEntity
import fleet.kernel.ReplayingValue

class DocumentEntityStartCommandClosure internal constructor(private val changeScope: ChangeScope, private val document: DocumentEntity, private val before: ReplayingValue<StartCommandState>, private val groupAttributesPrime: UndoGroupAttributes, private val editorEntity: EditorEntity?, private val user: UserEntity) : EditorCommand {
    override val undoScope: UndoScopeImpl = UndoScopeImpl()

    // Records all edits made since the command started as a single undo group.
    override fun close() {
        changeScope.maybeShared(document) {
            // A null replayed start state means nothing is recorded, and the undo log stays
            // unchanged.
            before.value?.let { beforeState ->
                val timestampAfter = document.timestamp
                val groupAttributes = groupAttributesPrime.join(undoScope.toUndoGroupAttributes())
                // The indices run from the starting timestamp up to but not including the current
                // one: start 5 and current 8 give 5, 6, 7, and equal timestamps give an empty
                // list.
                val operationsIndices = (beforeState.timestampBefore until timestampAfter).toList()

                val undoGroup = DocumentUndoGroup(
                    groupAttributes,
                    beforeState.timestampBefore,
                    operationsIndices,
                    beforeState.caretsBefore,
                    editorEntity?.carets() ?: emptyList()
                )

                // The new log is derived from the log captured at start rather than from the
                // current one, so anything written to the log in between is replaced.
                document.updateUndoLog(
                    this,
                    beforeState.undoLogBefore.addGroupChange(undoGroup, document.asDocument()),
                    user
                )
            }
        }
    }
}
