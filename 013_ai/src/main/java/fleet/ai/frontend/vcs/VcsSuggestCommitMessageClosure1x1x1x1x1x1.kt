/*
 * Runs one commit-message suggestion: it logs a report under a fresh id, requests a message stream
 * for every repository entity, shows a placeholder while waiting, then writes each streamed chunk
 * into the editor. The spinner cell is switched on together with the placeholder and off on the
 * first chunk, or when the stream turns out empty.
 */
package fleet.ai.frontend.vcs

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.moveAllCarets
import andel.text.insertOperation
import andel.text.replaceOperation
import andel.undo.TypeUndoGroupKey
import com.jetbrains.rhizomedb.byEntityType
import fleet.ai.frontend.api.internal.AiReports
import fleet.git.frontend.RepositoryEntity
import fleet.util.UID
import fleet.util.nextLongValue
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.onEmpty
import elnovia.StateCell
import elnovia.ui.components.editor.EditorModel

// Streams the AI-generated commit message into the commit editor, replacing a placeholder text.
internal class VcsSuggestCommitMessageClosure1x1x1x1x1x1(
  private val editorModel: EditorModel,
  private val editorSpinner: StateCell<Boolean>,
) : suspend (SuspendableAPIGatewayClient) -> Unit {
  override suspend fun invoke(client: SuspendableAPIGatewayClient) {
    val uid = UID.random()
    AiReports.SuggestCommit.logNew(uid)
    val repositories = byEntityType(RepositoryEntity::class).toList()
    // onEmpty runs only if the flow completes without emitting, so the spinner set below is
    // cleared and a warning logged while the placeholder text stays.
    val responses = client.generateCommitMessage(repositories).onEmpty {
      editorSpinner.update { false }
      logger.warn("No response from AI")
    }
    editorModel.mutate {
      editorSpinner.update { true }
      command(EditorCommandType.EDIT, TypeUndoGroupKey) {
        document.edit(document.text.view().replaceOperation(0, document.text.charCount.toInt(), "Working on it…"))
      }
    }

    responses.collectIndexed { index, message ->
      editorModel.mutate {
        command(EditorCommandType.EDIT, TypeUndoGroupKey) {
          // The first chunk replaces the whole placeholder and later chunks are appended at the
          // end, so chunks "Fix" then " bug" give "Fix bug".
          if (index == 0) {
            editorSpinner.update { false }
            document.edit(document.text.view().replaceOperation(0, document.text.charCount.toInt(), message))
          } else {
            document.edit(document.text.view().insertOperation(document.text.charCount.toInt(), message))
          }
          // Carets and the scroll target follow the end of the text after each chunk.
          moveAllCarets {
            it.copy(CaretPosition(document.text.charCount))
          }
          scrollTo(EditorScrollCommand(
            document.text.charCount,
            document.text.charCount,
            EditorScrollKind.Smallest,
            EditorScrollKind.Exact,
            true,
            nextLongValue()))
        }
      }
    }
  }
}
