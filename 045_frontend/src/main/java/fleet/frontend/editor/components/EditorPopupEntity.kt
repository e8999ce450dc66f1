/*
 * Turns editor popup entities into EditorPopup descriptions and closes popups attached to an
 * editor. The two narrower toEditorPopup overloads only pick some settings and delegate to the
 * full one, so every other setting keeps the full form's defaults. The closing helpers run inside
 * a ChangeScope, and closeAllPopups is closeAllPopupsExcept with a predicate that spares nothing.
 */
package fleet.frontend.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionOwnerData
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup

/**
 * Builds the popup from the entity's own key, point and owner. Callers choose placement, focus and
 * close behaviour, and renderFn receives the entity itself as its argument.
 */
fun <T : EditorPopupEntity> T.toEditorPopup(
  pluginScope: PluginScope,
  onCloseRequested: () -> Boolean = {
    pluginScope.changeAsync {
      // Inside the changeAsync block, this is that block's receiver, so the entity has to be
      // reached through the label. The close is only scheduled, and true is returned at once.
      this@toEditorPopup.close(this)
    }
    true
  },
  offset: Long = anchor.offset,
  focusBehavior: PopupFocusPolicy = PopupFocusPolicy.Modal,
  position: PopupPlace = PopupPlace.Bottom,
  triggerCloseOnOutsideClick: Boolean = false,
  postlinePopup: Boolean = false,
  consumePointerInputEvents: Boolean = true,
  adjustPoint: ElnoviaContext.(point: DpOffset) -> DpOffset = { point -> point },
  renderFn: @Composable ElnoviaContext.(T) -> Unit,
): EditorPopup {
  // postlinePopup sets two fields together. True gives RightToLeft and alignToPoint true, while
  // false gives LeftToRight and no alignment.
  return EditorPopup(
    offset = offset,
    key = popupKey,
    owner = ActionOwnerData.ActionOwner(this@toEditorPopup),
    onCloseRequested = onCloseRequested,
    focusBehavior = focusBehavior,
    position = position,
    point = point,
    adjustPoint = adjustPoint,
    direction = if (postlinePopup) PopupDirection.RightToLeft else PopupDirection.LeftToRight,
    triggerCloseOnOutsideClick = triggerCloseOnOutsideClick,
    alignToPoint = postlinePopup,
    consumePointerInputEvents = consumePointerInputEvents,
    content = { renderFn(this@toEditorPopup) },
  )
}

/** The form that names the popup's [focusPolicy] and its [place] against the anchor. */
@JvmName("toEditorPopupOfPolicy")
fun <T : EditorPopupEntity> T.toEditorPopup(
  pluginScope: PluginScope,
  focusPolicy: PopupFocusPolicy,
  place: PopupPlace = PopupPlace.Bottom,
  offset: Long = anchor.offset,
  renderFn: @Composable ElnoviaContext.(T) -> Unit,
): EditorPopup = toEditorPopup(pluginScope = pluginScope, offset = offset, focusBehavior = focusPolicy, position = place, renderFn = renderFn)

/** The form whose [header] moves the rendered [content] by the offset it gives for the popup's point. */
@JvmName("toEditorPopupWithHeader")
fun <T : EditorPopupEntity> T.toEditorPopup(
  pluginScope: PluginScope,
  onCloseRequested: () -> Boolean,
  offset: Long,
  focusBehavior: PopupFocusPolicy,
  position: PopupPlace,
  header: @Composable ElnoviaContext.(point: DpOffset) -> DpOffset,
  content: @Composable ElnoviaContext.(T) -> Unit,
): EditorPopup =
  toEditorPopup(pluginScope = pluginScope, onCloseRequested = onCloseRequested, offset = offset, focusBehavior = focusBehavior,
                position = position) { entity ->
    val context = this
    // The header is always called with a zero point, so its result alone decides the shift. For
    // example, returning (4.dp, 8.dp) draws the content 4 dp right and 8 dp down.
    val shift = header(DpOffset.Zero)
    Box(Modifier.offset(shift.x, shift.y)) {
      content(context, entity)
    }
  }

/**
 * Since the predicate returns false for every popup, filterNot keeps them all and each one is
 * closed.
 */
fun ChangeScope.closeAllPopups(editor: EditorEntity) {
  closeAllPopupsExcept(editor) { false }
}

fun ChangeScope.closeAllPopupsExcept(editor: EditorEntity, predicate: (EditorPopupEntity) -> Boolean) {
  // If the editor no longer exists, nothing is looked up or closed.
  if (editor.exists()) {
    // Gathers the entities whose editorAttr points at this editor and keeps only the popups. Any
    // popup the predicate accepts is spared, and each remaining popup is closed in this same
    // change.
    entities(EditorComponentEntity.editorAttr, editor)
      .filterIsInstance<EditorPopupEntity>()
      .filterNot(predicate)
      .forEach { popup -> popup.close(this) }
  }
}
