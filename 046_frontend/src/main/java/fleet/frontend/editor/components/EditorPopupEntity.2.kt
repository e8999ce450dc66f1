package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.ActionOwnerData
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup

/**
 * Wraps this popup entity in an EditorPopup keyed by popupKey and owned by the entity itself, so
 * its actions resolve to this entity.
 */
fun <T: EditorPopupEntity> T.toEditorPopup(
  pluginScope: PluginScope,
  onCloseRequested: () -> Boolean = {
    pluginScope.changeAsync {
      // The default close handler only schedules the close asynchronously and returns true at
      // once, so the request counts as handled before the entity is gone.
      closeEditorPopup()
    }
    true
  },
  offset: Long = anchor.offset,
  focusBehavior: PopupFocusPolicy = PopupFocusPolicy.Modal,
  position: PopupPlace = PopupPlace.Bottom,
  triggerCloseOnOutsideClick: Boolean = false,
  postlinePopup: Boolean = false,
  consumePointerInputEvents: Boolean = true,
  adjustPoint: ElnoviaContext.(point: DpOffset) -> DpOffset = { it },
  renderFn: ElnoviaContext.(T) -> Unit,
): EditorPopup {
  return EditorPopup(
    position = offset,
    key = popupKey,
    owner = ActionOwnerData.ActionOwner(this),
    onCloseRequested = onCloseRequested,
    focusPolicy = focusBehavior,
    popupPlace = position,
    point = point,
    adjustPoint = adjustPoint,
    // popups placed after the line are laid out from right to left
    popupDirection = if (postlinePopup) PopupDirection.RightToLeft else PopupDirection.LeftToRight,
    triggerCloseOnClickOutOfBounds = triggerCloseOnOutsideClick,
    postlinePopup = postlinePopup,
    consumePointerInputEvents = consumePointerInputEvents,
    popupContent = { renderFn(this@toEditorPopup) }
  )
}

/**
 * Closes every popup of the editor, because the predicate never keeps one.
 */
fun ChangeScope.closeAllPopups(editor: EditorEntity) {
  closeAllPopupsExcept(editor) { false }
}

fun ChangeScope.closeAllPopupsExcept(editor: EditorEntity, predicate: EditorPopupEntity.() -> Boolean) {
  // If the editor entity no longer exists, nothing is looked up or closed.
  editor.takeIf { it.exists() }?.let {
    // Popups for which the predicate returns true are kept open.
    lookup(EditorPopupEntity::editor, editor).filterNot { it.predicate() }.forEach { it.close(this) }
  }
}
