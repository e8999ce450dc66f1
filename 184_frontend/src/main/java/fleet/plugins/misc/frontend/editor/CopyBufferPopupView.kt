/*
 * Provides the paste-from-history popup. The action collects the editor and window manager and
 * runs an intent, showCopyBufferPopup stores the lines in a popup entity anchored at an offset,
 * and the registered renderer draws that entity as a list with speed search. Pressing enter joins
 * the selected lines with newlines and pastes the result in a coroutine on the plugin scope.
 */
package fleet.plugins.misc.frontend.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.compose.theme.ui.largeShadow
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editorPopupRenderer
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.loop.LocalWindowManager

/**
 * Renders one popup entity: its lines become the list items, and multiple selection lets several
 * entries be pasted together.
 */
@Composable
internal fun ElnoviaContext.pasteHistoryPopup(entity: PasteHistoryPopupEntity) {
  val pluginScope = LocalPluginScope.current
  val windowManager = LocalWindowManager.current

  val listModel = listModel(
    items = entity.lines,
    itemToModel = ::pasteHistoryListModelFunction,
    state = defaultListState(),
    options = ListViewOptions(
      multipleSelection = true,
      closeOnWindowResize = true,
      speedSearch = SpeedSearchOptions.Default(),
    ),
    enter = { selectedLines ->
      val selectedLine = selectedLines.joinToString("\n")

      pluginScope.launch {
        // The paste runs in a coroutine launched on the plugin scope, so the enter handler returns
        // before the paste finishes.
        windowManagerPaste(windowManager, selectedLine, entity, this@listModel, pluginScope)
      }

      Propagate.STOP
    },
    emptyItemToModel = { pasteHistoryListModelEmpty() }
  )
  // Keeps the popup between 120x40 and 400x200 dp however many or long the history entries are.
  val sizeModifier = Modifier.sizeIn(minHeight = 40.dp, minWidth = 120.dp, maxWidth = 400.dp, maxHeight = 200.dp)
  listView(
    model = listModel,
    modifier = Modifier
      .then(sizeModifier)
      .then(modifier()),
    blendDensity = true,
  )
}

@Composable
private fun ElnoviaContext.modifier(): Modifier {
  // Only the bottom corners are rounded, and the same shape is passed to the border, shadow and
  // background so their outlines match.
  val shape = RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp)
  return Modifier
    .border(Thickness.regular, theme[ThemeKeys.border], shape)
    .largeShadow(shape)
    .background(theme[ThemeKeys.popupBackground], shape)
}

/**
 * Does nothing if the editor entity no longer exists; otherwise it closes the editor's open popups
 * before adding this one.
 */
internal fun ChangeScope.showCopyBufferPopup(editor: EditorEntity, offset: Long, lines: List<String>) {
  if (editor.exists()) {
    closeAllPopups(editor)

    // The anchor is placed in the editor's document at the given offset.
    val anchor = createAnchor(editor.document, offset)
    // Creating this entity is what makes the popup appear, through the renderer registered in
    // pasteFromHistory.
    new(PasteHistoryPopupEntity::class) {
      this.anchor = anchor
      this.editor = editor
      this.document = editor.document
      this.lines = lines
    }
  }
}

fun ContributionScope.pasteFromHistory() {
  // Captured outside the action so that the intent runs its work in the contributor's scope.
  val pluginScope = this.contributorScope
  val action = buildAction(FleetActionIds.PasteFromHistory.id, "Paste from History…") {
    val editor = required(FleetDataKeys.editorEntity)
    val windowManager = required(CommonDataKeys.windowManagerActionDataKey)

    intentDynamic {
      pasteFromHistoryIntent(editor, windowManager, pluginScope)
    }
  }
  actions(action)

  // Links the entity type to its view, so each PasteHistoryPopupEntity is drawn by
  // pasteHistoryPopup.
  editorPopupRenderer(PasteHistoryPopupEntity::class) { pasteHistoryPopup(it) }
  reportedActions { pasteFromHistoryReports() }
}
