/*
 * Holds the body of the new-scratch-file action, run as a suspend function over a CoroutineScope.
 * In the supervisor process it launches a local ship started with --scratch that reuses the
 * current window, waits for it, then deletes that window. Otherwise it opens a scratch editor
 * seeded with text taken from the current editor's carets. The window, editor and tab group
 * requirements are resolved through performScope at each use.
 */
package fleet.frontend.navigation

import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getMediaType
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.editor.getMultiCaretOrNull
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.isSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.deleteWindow
import fleet.frontend.layout.isInPanel
import fleet.frontend.layout.tryMarkWindowReused
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import elnovia.model.PerformScope
import elnovia.model.Requirement

/**
 * Captures the action's perform scope and requirements and reads them only when invoked.
 */
internal class FilesActionsNewScratchFileActionClosure1x1x1(
  private val performScope: PerformScope,
  private val window: Requirement<WindowEntity>,
  private val editor: Requirement<EditorEntity>,
  private val tabGroup: Requirement<TabGroupEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    if (isSupervisor()) {
      performScope.getValue(window).id?.let { tryMarkWindowReused(it) }

      // start a scratch workspace in a new ship that reuses this window, then drop the window here
      val scope = currentCoroutineContext()[ShipScope]!!
      val handle = scope.launchShip(
        getDefaultShipDescriptor(currentCoroutineContext()),
        LocalWorkspaceParams.type,
        LocalWorkspaceParams.serializer(),
        LocalWorkspaceParams(
          args = listOf(
            "--scratch",
          )),
        TransientShipParameters.empty().withWindowIdToReuse(performScope.getValue(window).id))
      // The window is deleted only after the launched ship completes; if await throws,
      // deleteWindow is never reached.
      handle.await()
      deleteWindow(performScope.getValue(window))
    }
    else {
      // Builds one string per caret from the document text and joins them with newlines, so two
      // carets yielding "a" and "b" give "a\nb". With no editor or no multi-caret the text falls
      // back to "".
      val text = performScope.getValue(editor)?.let { editor ->
        val documentText = editor.document.text
        getMultiCaretOrNull(editor)?.carets?.joinToString(
          separator = "\n",
          transform = FilesActionsNewScratchFileActionTextClosure1x1x1x1x1(documentText))
      } ?: ""

      // Media type and language id are kept only when there is text, so an empty scratch gets null
      // for both.
      val mediaType = performScope.getValue(editor)?.document?.let(::getMediaType).takeIf { text.isNotEmpty() }
      val languageId = performScope.getValue(editor)?.document?.let(::getLanguageId).takeIf { text.isNotEmpty() }

      openScratchEditor(
        text,
        ShowOpts(
          keepDocked = true,
          keepEditable = true,
          allowCopy = true,
          nearTabGroup = performScope.getValue(tabGroup)?.takeIf { it.isInPanel(WindowPanel.Main) },
          requestingSourceWindow = performScope.getValue(window)
        ),
        mediaType,
        languageId)
    }
  }
}
