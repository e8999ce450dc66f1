/*
 * Shows and manages a small toolbar popup above the caret while an inline completion is displayed.
 * showInlineCompletionToolbar links one toolbar entity to a completion entity and anchors it at
 * the primary caret. registerInlayCompletionToolbar starts two workers, one per completion entity
 * and one per toolbar entity, and a popup renderer that turns each toolbar entity into an editor
 * popup. The composables below are building blocks for that popup: fixed-height label buttons,
 * separators and an overflow menu. A show counter in global local storage is shared by
 * shouldIntroduceToolbar and incrementToolbarShowCount through the same key.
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
import com.jetbrains.rhizomedb.entity

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.createAnchor
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.density
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.MenuItem.Action
import fleet.compose.theme.components.ghostButtonStyle
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.editorPopupRenderer
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.icons.IconKeys
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

import kotlin.coroutines.CoroutineContext

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.ActionId
import elnovia.model.performAction
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.editor.estimateWidth

fun ChangeScope.showInlineCompletionToolbar(completionEntity: InlineCompletionEntity): InlineCompletionToolbarEntity {
  val editorEntity = completionEntity.editor
  val documentEntity = editorEntity.document

  // A new anchor is created on every call, so a reused toolbar also moves to wherever the primary
  // caret is now.
  val anchor = createAnchor(documentEntity, editorEntity.multiCaret.primaryCaret.offset)

  // Reuse the toolbar of this completion if it already exists, only moving its anchor
  val entity = InlineCompletionToolbarEntity.completionEntityAttr.entity(completionEntity)?.apply {
    this[EditorPopupEntity.anchorAttr] = anchor
  } ?: new(InlineCompletionToolbarEntity) {
    it[InlineCompletionToolbarEntity.completionEntityAttr] = completionEntity
    it[EditorComponentEntity.editorAttr] = editorEntity
    it[DocumentComponentEntity.documentAttr] = documentEntity
    it[EditorPopupEntity.anchorAttr] = anchor
  }

  return entity
}

/**
 * Without a LocalStorage in the context this returns false, so the introduction is never shown.
 * Missing state counts as 0. For example, a stored showCount of 2 gives true and 3 gives false.
 */
fun CoroutineContext.shouldIntroduceToolbar(): Boolean {
  val storage = this[LocalStorage]?.global ?: return false
  val count = storage.getJsonOrNull(InlineCompletionToolbarShowState.key)?.showCount ?: 0
  return count < 3
}

/**
 * Reads the stored state, adds amount and writes it back. Without storage it does nothing, and
 * missing state starts from 0. For example, showCount 1 with the default amount becomes 2.
 */
internal fun CoroutineContext.incrementToolbarShowCount(amount: Int = 1) {
  val storage = this[LocalStorage]?.global ?: return
  val currentState = storage.getJsonOrNull(InlineCompletionToolbarShowState.key)
                     ?: InlineCompletionToolbarShowState(0)
  storage.putJson(InlineCompletionToolbarShowState.key, currentState.copy(showCount = currentState.showCount + amount))
}

fun ContributionScope.registerInlayCompletionToolbar(pluginScope: PluginScope) {
  registerToolbarIntroductionWorker()
  registerToolbarObserverWorker(pluginScope)

  // Each InlineCompletionToolbarEntity is rendered as a popup that never takes focus and is placed
  // above its anchor.
  editorPopupRenderer(InlineCompletionToolbarEntity) { popupEntity ->
    popupEntity.toEditorPopup(pluginScope,
                              focusPolicy = PopupFocusPolicy.NonFocusable,
                              placement = PopupPlace.Top,
                              clippingStrategy = true,
                              implicitClosingCondition = true,
                              onCloseCallback = InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x1,
                              content = InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x2)
  }
}

@Composable
internal fun ElnoviaContext.toolbarPopupContent() {
  // IntrinsicSize.Max sets the row height to its tallest child, which lets shorter children such
  // as separators stretch to the full height.
  Row(defaultPopupModifier.height(IntrinsicSize.Max).padding(1.dp), content = InlineCompletionToolbarToolbarPopupContentClosure)
}

@Composable
private fun ElnoviaContext.actionLabelButtonStyle(): ButtonStyle {
  // This is a ghost button style with its height fixed at 28dp. The label buttons and the context
  // menu button share it, so all segments line up.
  val style = ghostButtonStyle()
  return style.copy(decorations = style.decorations.copy(
    height = 28.dp
  ))
}

@Composable
internal fun ElnoviaContext.ActionLabelButton(text: String, actionId: ActionId) {
  Button(
    {
      // A click runs the action by its id through actionContext rather than calling it directly.
      actionContext.performAction(actionId)
    },
    style = actionLabelButtonStyle(),
  ) {
    Row(
      Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
      content = InlineCompletionToolbarActionLabelButtonClosure2x1(text, actionId),
    )
  }
}

@Composable
internal fun ElnoviaContext.SegmentSeparator() {
  Row(Modifier.padding(horizontal = 1.dp, vertical = 5.dp), content = InlineCompletionToolbarSegmentSeparatorClosure)
}

@Composable
internal fun ElnoviaContext.ContextActionMenu() {
  // Starts from the label style and rounds only the end corners by 6dp.
  val style = actionLabelButtonStyle().let { buttonStyle ->
    buttonStyle.copy(decorations = buttonStyle.decorations.copy(
      borderRadiusEnd = 6.dp
    ))
  }
  // The menu opens below the button, shifted 3dp down and laid out left to right.
  iconPopupButton(
    IconKeys.moreVertical,
    position = PopupPosition(
      place = PopupPlace.Bottom,
      offset = DpOffset(
        x = 0.dp,
        y = 3.dp
      ),
      direction = PopupDirection.LeftToRight
    ),
    style = style,
    popup = InlineCompletionToolbarContextActionMenuClosure,
  )
}

internal fun createMenuItems(): List<MenuItem> {
  // The second label is chosen from the highlighting setting when the list is built. If
  // highlighting is enabled, it reads "Disable Syntax Highlighting".
  return listOf(
    Action("Disable AI Code Completion", invoke = InlineCompletionToolbarCreateMenuItemsClosure),
    Action(
      if (CompletionHighlightingSettings.isHighlightingEnabled()) "Disable Syntax Highlighting" else "Enable Syntax Highlighting",
      invoke = InlineCompletionToolbarCreateMenuItemsClosure2)
  )
}

@Composable
internal fun ElnoviaContext.estimateDefaultCaretWidth(): Float {
  val metrics = memo(InlineCompletionToolbarEstimateDefaultCaretWidthMetricsClosure)

  // The width depends on the configured caret shape's renderer, the current density and the
  // metrics above.
  val caretRenderer = querySettingsKey(EditorRenderingSettingsKeys.caretShape).caretRenderer
  return caretRenderer.estimateWidth(density, metrics)
}

private fun ContributionScope.registerToolbarIntroductionWorker() {
  // Starts a handler for each InlineCompletionEntity.
  worker("Inline Completion Toolbar Introduction") {
    InlineCompletionEntity.launchOnEachEntity(InlineCompletionToolbarRegisterToolbarIntroductionWorkerClosure1x1())
  }
}

private fun ContributionScope.registerToolbarObserverWorker(pluginScope: PluginScope) {
  worker("Inline Completion Toolbar Observer") {
    // Starts a handler for each toolbar entity, passing pluginScope through to it.
    InlineCompletionToolbarEntity.launchOnEachEntity(InlineCompletionToolbarRegisterToolbarObserverWorkerClosure1x1(pluginScope))
  }
}
