/*
 * Asks the AI service for a commit message and streams it into an editor. Within a client opened
 * from the captured configuration, it logs a new report ID, snapshots the editor text, builds a
 * diff over all repository entities and sends both as one streaming task. One editor mutation runs
 * before collection starts, then each chunk with content goes through its own mutation along with
 * its index. An empty stream instead updates the spinner cell and logs a warning.
 */
package fleet.ai.frontend.vcs

import ai.grazie.model.task.library.v2.vcs.fleet.VcsGenerateCommitMessageV2Task

import andel.editor.MutableEditor
import andel.text.TextView
import andel.text.charSequence

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.git.frontend.RepositoryEntity
import fleet.kernel.withEntities
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEmpty

import elnovia.StateCell
import elnovia.ui.components.editor.EditorModel

internal class SuggestCommitMessageSuggestCommitMessageClosure1x1x1x1x1(
  private val configuration: GrazieCloudConfiguration,
  private val editorModel: EditorModel,
  private val editorSpinner: StateCell<Boolean>,
) : suspend (CoroutineScope, GrazieCloudConfiguration) -> Unit {
  // The captured configuration is used, not the one passed in.
  override suspend fun invoke(scope: CoroutineScope, cloudConfiguration: GrazieCloudConfiguration) {
    configuration.withGrazieClient { client ->
      AiReports.SuggestCommit.logNew(UID.random())

      val existingMessage = editorModel.editor.document.text.view().charSequence().toString()
      val vcsEntities = RepositoryEntity.all().toTypedArray()
      val vcsDiff = withEntities(*vcsEntities, body = SuggestCommitMessageSuggestCommitMessageDiffClosure1x1x1x1x1x1x1(vcsEntities))

      val task = VcsGenerateCommitMessageV2Task.default(vcsDiff, existingMessage)

      val response = client.tasksWithStreamData().execute(task)

      val contents = response
        .onEmpty {
          editorSpinner.update(SuggestCommitMessageSuggestCommitMessageFlowClosure1x1x1x1x1x1x1x1)
          logger.warn("No response from AI")
        }
        .mapNotNull { it.content }
      editorModel.mutate(SuggestCommitMessageSuggestCommitMessageClosure1x1x1x1x1x1x1(editorSpinner))
      // Indices count only non-null contents, starting at 0, because mapNotNull runs before
      // collectIndexed.
      contents.collectIndexed { index, text ->
        editorModel.mutate(SuggestCommitMessageSuggestCommitMessageClosure1x1x1x1x1x1x2x1(index, editorSpinner, text))
      }
    }
  }
}

internal fun MutableEditor.textView(): TextView = document.text.view()

internal fun MutableEditor.documentSize(): Int = document.text.charCount
