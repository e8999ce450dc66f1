/*
 * Builds the new-scratch-file action by registering its shortcut, alias and data keys, then
 * returns a callback that does its work in a newly launched coroutine. When isSupervisor() is
 * true, it launches a workspace with the scratch argument, hands over the current window id for
 * reuse, waits for the launch and deletes the old window. Otherwise, it opens a scratch editor
 * seeded with the text selected in the last focused editor.
 */
package fleet.frontend.navigation

import andel.text.charSequence
import fleet.common.document.getLanguageId
import fleet.common.document.getMediaType
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.getMultiCaretOrNull
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.isSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.deleteWindow
import fleet.frontend.layout.isInPanel
import fleet.frontend.layout.tryMarkWindowReused
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object FilesActionsNewScratchFileActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.allowSupervisor()
    buildAction.shortcut(CommonTrigger.NewScratchFile)
    buildAction.nameAliases("New Scratch File")
    // The window key is required, while the tab group and editor keys are optional, so getValue on
    // those two can yield null.
    val windowKey = buildAction.required(FleetDataKeys.window)
    val tabGroupKey = buildAction.optional(FleetDataKeys.tabGroupEntity)
    val editorKey = buildAction.optional(FleetDataKeys.lastEditorEntity)
    return buildAction.callback {
      coroutineScope.launch {
        if (isSupervisor()) {
          // The window is marked as reused only when it has an id, but the same id, possibly null,
          // is still passed to withWindowIdToReuse below.
          run {
            val id = getValue(windowKey).id
            if (id != null) tryMarkWindowReused(id)
          }
          // The !! throws if the coroutine context carries no ShipScope.
          val shipScope = currentCoroutineContext()[ShipScope]!!
          val descriptor = getDefaultShipDescriptor(currentCoroutineContext())
          shipScope.launchShip(
            descriptor,
            LocalWorkspaceParams.type,
            LocalWorkspaceParams.serializer(),
            LocalWorkspaceParams(args = listOf("--scratch")),
            withWindowIdToReuse(
              TransientShipParameters.empty(),
              getValue(windowKey).id
            )
          ).await()
          // This runs only after await returns, so the old window is deleted once the new
          // workspace launch has completed.
          deleteWindow(getValue(windowKey))
        }
        else {
          // Text selected by the carets of the last focused editor
          val selectedText = getValue(editorKey)?.let { lastFocusedEditor ->
            val text = lastFocusedEditor.document.text
            // Each caret's selection becomes one line, so two carets selecting "ab" and "cd" give
            // "ab\ncd"; with no editor or no multi-caret, the result falls back to an empty
            // string.
            getMultiCaretOrNull(lastFocusedEditor)?.carets?.joinToString("\n") {
              text.view().charSequence(it.position.selectionStart, it.position.selectionEnd).toString()
            }
          } ?: ""


          // When the selection is empty, takeIf drops both the media type and the language id, so
          // the scratch editor opens without them.
          val mediaType = getValue(editorKey)?.document?.let { getMediaType(it) }.takeIf { selectedText.isNotEmpty() }
          val languageId = getValue(editorKey)?.document?.let { getLanguageId(it) }.takeIf { selectedText.isNotEmpty() }

          openScratchEditor(
            text = selectedText,
            showOpts = ShowOpts(requestFocus = true,
                            tabGroupEntity = getValue(tabGroupKey)?.takeIf { it.isInPanel(WindowPanel.Main) },
                            windowEntity = getValue(windowKey)),
            mediaType = mediaType,
            languageId = languageId,
          )
        }
      }
    }
  }
}
