/*
 * Applies an AI chat snippet to a file once the presenter supplies the file, the snippet and its
 * type. All three requirements are read on each invoke, but work is registered as a callback only
 * when a file is present and the applier setting is on. That callback launches a coroutine in the
 * plugin scope, which opens the file's editor layout and stops if none is returned. A full snippet
 * then overwrites the whole document with its text; any other type is merged into the editor with
 * retries under a progress indicator.
 */
package fleet.ai.frontend.editor

import andel.text.charSequence
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.CodeSnippetType
import fleet.ai.frontend.settings.isApplierEnabled
import fleet.api.FileAddress
import fleet.common.withProgress
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationLocation
import fleet.frontend.navigation.openEditorLayout
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.util.UID
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiApplierApplySnippetToFileActionClosure1x1(
  private val fileReq: Requirement<FileAddress?>,
  private val snippetReq: Requirement<AiChatSnippetEntity>,
  private val snippetTypeReq: Requirement<CodeSnippetType>,
  private val pluginScope: PluginScope,
) : Function1<PresenterScope, Unit> {
  override fun invoke(presenterScope: PresenterScope) {
    val file = presenterScope.getValue<FileAddress?>(fileReq)
    val snippet = presenterScope.getValue<AiChatSnippetEntity>(snippetReq)
    val snippetType = presenterScope.getValue<CodeSnippetType>(snippetTypeReq)

    if (file != null
        && isApplierEnabled()) {
      presenterScope.callback {
        pluginScope.launch {
          val editorLayout: EditorLayoutEntity =
            openEditorLayout(EditorLocation(location = NavigationLocation.File(file))) ?: return@launch

          // merge snippet
          val editor = editorLayout.editor

          // A fresh random key is made for each application so that the merged edits share one
          // undo group; the full-content path returns before using it.
          val undo = AiUndoGroupKey(UID.random())

          // Full snippets skip merging and the progress indicator.
          if (snippetType == CodeSnippetType.Full) {
            val fullContent = snippet.document.text.view().charSequence().toString()
            replaceAllContent(editor, fullContent)
            return@launch
          }

          withProgress("Applying AI Snippet") {
            withEntities(editor) {
              mergeChangesFromSnippetWithRetries(pluginScope, snippet, editor, undo)
            }
          }
        }
      }
    }
  }
}
