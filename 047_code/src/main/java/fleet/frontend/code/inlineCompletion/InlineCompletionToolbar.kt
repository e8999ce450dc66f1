/*
 * Shows an inline completion toolbar as an editor popup anchored at the primary caret, and counts
 * how often it has been introduced. showInlineCompletionToolbar creates or reuses the toolbar
 * entity for a completion inside a database change scope. registerInlayCompletionToolbar registers
 * two workers and a popup renderer that draws each toolbar entity above its anchor. The show count
 * is stored as JSON in global local storage: shouldIntroduceToolbar reads it and
 * incrementToolbarShowCount updates it. The private composables supply the toolbar's button
 * styles, separators and overflow menu.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.createAnchor
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.density
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.ghostButtonStyle
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.editorPopupRenderer
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.icons.IconKeys
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

import kotlin.coroutines.CoroutineContext

import elnovia.memo
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.performAction
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.editor.estimateWidth

/**
 * Must run in a ChangeScope because it may create an entity. If a toolbar already exists for this
 * completion, only its anchor is moved to the current caret, so repeated calls never add a second
 * toolbar for the same completion.
 */
fun ChangeScope.showInlineCompletionToolbar(completionEntity: InlineCompletionEntity): InlineCompletionToolbarEntity {
  val editorEntity = completionEntity.editor
  val documentEntity = editorEntity.document
  // The anchor is created before the lookup so that both the new and the reused toolbar receive
  // the same fresh caret position.
  val anchor = createAnchor(documentEntity, editorEntity.multiCaret.primaryCaret.offset)
  val existingToolbar = lookupOne(InlineCompletionToolbarEntity::completionEntity, completionEntity)
  return if (existingToolbar == null) {
    new(InlineCompletionToolbarEntity::class) {
      this.completionEntity = completionEntity
      editor = editorEntity
      document = documentEntity
      this.anchor = anchor
    }
  } else {
    existingToolbar.apply { this.anchor = anchor }
  }
}

// The toolbar is introduced only while it has been shown fewer than three times.
fun CoroutineContext.shouldIntroduceToolbar(): Boolean {
  // Without LocalStorage in the context the answer is false, so the toolbar is not introduced.
  // Example: with no stored state the count is 0 and the result is true, and after three
  // increments the count is 3 and the result is false.
  val global = this[LocalStorage]?.global ?: return false
  val state = global.getJsonOrNull(InlineCompletionToolbarShowState.key)
  val count = state?.showCount ?: 0
  return count < 3
}

/**
 * Does a read-modify-write; missing state counts as 0. Example: a stored count of 2 with the
 * default amount of 1 becomes 3. Without LocalStorage nothing is written.
 */
private fun CoroutineContext.incrementToolbarShowCount(amount: Int = 1) {
  val global = this[LocalStorage]?.global ?: return
  val state = global.getJsonOrNull(InlineCompletionToolbarShowState.key)
              ?: InlineCompletionToolbarShowState(showCount = 0)
  // copy keeps any other fields of the stored state and changes only showCount.
  val newState = state.copy(showCount = state.showCount + amount)
  global.putJson(InlineCompletionToolbarShowState.key, newState)
}

fun ContributionScope.registerInlayCompletionToolbar(pluginScope: PluginScope) {
  registerToolbarIntroductionWorker()
  registerToolbarObserverWorker(pluginScope)
  // The renderer is keyed by entity class, so every toolbar entity becomes a popup placed above
  // its anchor that does not take focus, closes on Escape and interrupts other popups.
  editorPopupRenderer(InlineCompletionToolbarEntity::class) { entity ->
    entity.toEditorPopup(
      pluginScope = pluginScope,
      focusPolicy = PopupFocusPolicy.NonFocusable,
      place = PopupPlace.Top,
      closeOnEscape = true,
      interruptOtherPopups = true,
      offset = { },
    ) { }
  }
}

@Composable
private fun ElnoviaContext.toolbarPopupContent() {
  // IntrinsicSize.Max makes the row as tall as its tallest child, so children that fill the
  // height, such as separators, match the buttons.
  Row(
    defaultPopupModifier
      .height(IntrinsicSize.Max)
      .padding(1.dp)
  ) { }
}

@Composable
private fun ElnoviaContext.actionLabelButtonStyle(): ButtonStyle {
  // Copies the nested decorations so that only the height changes to 28dp and the rest of the
  // ghost style is kept.
  return ghostButtonStyle().let {
    it.copy(decorations = it.decorations.copy(height = 28.dp))
  }
}

@Composable
private fun ElnoviaContext.ActionLabelButton(text: String, actionId: ActionId) {
  Button(
    onAction = { actionContext.performAction(actionId) },
    style = actionLabelButtonStyle(),
  ) {
    Row(
      Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
    ) { }
  }
}

@Composable
private fun ElnoviaContext.SegmentSeparator() {
  Row(
    modifier = Modifier
      .padding(horizontal = 1.dp, vertical = 5.dp),
  ) { }
}

@Composable
private fun ElnoviaContext.ContextActionMenu() {
  // Builds on the 28dp label style and adds 6dp of end padding around the icon.
  val iconStyle = actionLabelButtonStyle().let {
    it.copy(decorations = it.decorations.copy(paddingEnd = 6.dp))
  }

  // The menu opens below the button, 3dp lower, laid out left to right.
  iconPopupButton(
    IconKeys.moreVertical,
    position = PopupPosition(
      align = PopupPlace.Bottom,
      direction = PopupDirection.LeftToRight,
      position = DpOffset(0.dp, 3.dp),
    ),
    style = iconStyle
  ) { }
}

private fun createMenuItems(): List<MenuItem> {
  return listOf(
    MenuItem.Action(
      text = "Disable AI Code Completion",
      onAction = { }
    ),
    MenuItem.Action(
      text = if (CompletionHighlightingSettings.isHighlightingEnabled()) "Disable Syntax Highlighting" else "Enable Syntax Highlighting",
      onAction = { }
    )
  )
}

@Composable
private fun ElnoviaContext.estimateDefaultCaretWidth(): Float {
  val metrics = memo { }
  // The width comes from the caret renderer currently set for the caret shape, measured with the
  // current density and the memoized metrics.
  return with(querySettingsKey(EditorRenderingSettingsKeys.caretShape).caretRenderer) {
    estimateWidth(density, metrics)
  }
}

private fun ContributionScope.registerToolbarIntroductionWorker() {
  // Runs launchOnEachEntity for inline completion entities.
  worker("Inline Completion Toolbar Introduction") {
    InlineCompletionEntity::class.launchOnEachEntity { }
  }
}

private fun ContributionScope.registerToolbarObserverWorker(pluginScope: PluginScope) {
  // Runs launchOnEachEntity for toolbar entities.
  worker("Inline Completion Toolbar Observer") {
    InlineCompletionToolbarEntity::class.launchOnEachEntity { }
  }
}
