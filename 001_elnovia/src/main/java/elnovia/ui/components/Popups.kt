package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.modifierLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import fleet.compose.foundation.ModifierLocalActionContext
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.allTriggers
import elnovia.model.performAction

private val appLatestPopupExclusivityGroupId: MutableState<PopupExclusivityGroupId?> by lazy {
  PopupLocalLatestPopupExclusivityGroupIdStateClosure()
}

/** The group of the popup opened last; of the popups of one group only that one stays shown. */
val LocalLatestPopupExclusivityGroupIdState: ProvidableCompositionLocal<MutableState<PopupExclusivityGroupId?>> =
  staticCompositionLocalOf { appLatestPopupExclusivityGroupId }

/** A new exclusivity group, kept for the life of the calling view. */
@Composable
fun rememberPopupExclusivityGroupId(context: ElnoviaContext? = null): PopupExclusivityGroupId =
  androidx.compose.runtime.remember { PopupExclusivityGroupId(ID()) }

/** Places a popup against its anchor as [position] says. */
internal class PopupPositionPlacer(private val position: PopupPosition, private val density: Density, private val constrain: Boolean = true) : PopupPositionProvider {
  override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset {
    val offset = with(density) { IntOffset(position.offset.x.roundToPx(), position.offset.y.roundToPx()) }
    val point = position.point
    val origin = if (point != null) {
      with(density) { IntOffset(anchorBounds.left + point.x.roundToPx(), anchorBounds.top + point.y.roundToPx()) }
    }
    else {
      val x = when (position.direction) {
        PopupDirection.RightToLeft -> anchorBounds.right - popupContentSize.width
        else -> anchorBounds.left
      }
      when (position.place) {
        PopupPlace.Bottom -> IntOffset(x, anchorBounds.bottom)
        PopupPlace.Top -> IntOffset(x, anchorBounds.top - popupContentSize.height)
        PopupPlace.Left -> IntOffset(anchorBounds.left - popupContentSize.width, anchorBounds.top)
        PopupPlace.Right -> IntOffset(anchorBounds.right, anchorBounds.top)
      }
    }
    val placed = origin + offset
    if (!constrain) return placed
    // Kept inside the window where it fits.
    return IntOffset(
      placed.x.coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width)),
      placed.y.coerceIn(0, maxOf(0, windowSize.height - popupContentSize.height)),
    )
  }
}

/** [content] with [popup] shown against it as long as [shown] says. */
@Composable
private fun ElnoviaContext.popupOver(
  shown: Boolean,
  onDismiss: (() -> Unit)?,
  popup: @Composable ElnoviaContext.() -> Unit,
  position: PopupPosition,
  focusable: Boolean,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val density = LocalDensity.current
  val collector = androidx.compose.runtime.remember { ActionContextCollector() }
  // The content gets the constraints of its place, the least size among them (a text field's box, sized by the field).
  Box(Modifier.actionContextCollector(collector), propagateMinConstraints = true) {
    this@popupOver.content()
    if (shown) {
      Popup(
        popupPositionProvider = PopupPositionPlacer(position, density),
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = focusable),
      ) {
        // The popup is a layout of its own: its content acts in the action context of the place it is shown at.
        Box(Modifier.modifierLocalProvider(ModifierLocalActionContext) { collector.collectActionContext() }) { this@popupOver.popup() }
      }
    }
  }
}

/** [content] with [popup] always shown against it. */
@Composable
fun ElnoviaContext.withPopup(
  popup: @Composable ElnoviaContext.() -> Unit,
  position: PopupPosition = PopupPosition(),
  content: @Composable ElnoviaContext.() -> Unit,
) = popupOver(true, null, popup, position, false, content)

/** [content] with [popup] always shown against it; the popup takes focus unless [focusPolicy] is NonFocusable. */
@Composable
@JvmName("withPopupOfPolicy")
fun ElnoviaContext.withPopup(
  focusPolicy: PopupFocusPolicy,
  position: PopupPosition = PopupPosition(),
  content: @Composable ElnoviaContext.() -> Unit,
  popup: @Composable ElnoviaContext.() -> Unit,
) = popupOver(true, null, popup, position, focusPolicy != PopupFocusPolicy.NonFocusable, content)

/**
 * [content] with [popup] shown against it while [shownState] is true. A click outside the popup,
 * Escape, or ClosePopup or Cancel performed inside it sets it to false. A popup of an exclusivity group stays shown only while it is the one of
 * that group opened last. Unless [escapeCloses], the popup takes no Escape from its anchor: Escape does not close it.
 */
@Composable
fun ElnoviaContext.withCloseablePopup(
  shownState: StateCell<Boolean>,
  popup: @Composable ElnoviaContext.() -> Unit,
  position: PopupPosition = PopupPosition(),
  focusable: Boolean = true,
  popupExclusivityGroupId: PopupExclusivityGroupId? = null,
  escapeCloses: Boolean = true,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val shown = read(shownState)
  val latest = LocalLatestPopupExclusivityGroupIdState.current
  if (shown && popupExclusivityGroupId != null) {
    DisposableEffect(popupExclusivityGroupId) {
      latest.value = popupExclusivityGroupId
      PopupWithCloseablePopupInvokeInlinedOnDisposeClosure1x1(popupExclusivityGroupId, latest)
    }
  }
  val visible = shown && (popupExclusivityGroupId == null || latest.value == null || latest.value == popupExclusivityGroupId)
  // The popup answers ClosePopup, which its rows perform once a choice is made, by hiding itself.
  val closeAction = remember(shownState) { closePopupAction { shownState.update(PopupWithCloseablePopupClosure2x1) } }
  val close = { shownState.update(PopupWithCloseablePopupClosure2x1) }
  // It answers Cancel too, in the focus path of its views: the first commit's rows perform Cancel to close their popup, and
  // Escape comes as Cancel through the keymap when a view in the popup has the focus path while the focused element is
  // not in its anchor (the navigation bar's tree, while the bar's segment has the focus), so the anchor takes no Escape.
  // The Cancel goes on to the views around it (the bar gives the editor the focus back).
  val cancelAction = remember(shownState) {
    Action(PopupActionIds.Close.id, presentation = ActionPresentation("Close Popup"), triggers = setOf(CommonTrigger.Cancel),
           perform = { _: ActionContext -> close(); Propagate.CONTINUE })
  }
  // Shown without the focus, the popup is a layer over its anchor that gets the anchor's key presses first, as the first
  // commit's popups do (the path field's completions: Down, Up, Enter, Tab and Escape); the others go on to the anchor.
  val keys = remember(shownState) { PopupKeys() }
  val anchor: @Composable ElnoviaContext.() -> Unit =
    if (focusable) content else { { Box(Modifier.onPreviewKeyEvent { visible && keys.take(it, close.takeIf { escapeCloses }) }, propagateMinConstraints = true) { content() } } }
  popupOver(visible, close, {
    focusData { put(CommonDataKeys.contextActions, cancelAction) }
    Box(Modifier.contextActions(closeAction).actionContextCollector(keys.base)) {
      CompositionLocalProvider(LocalPopupKeys provides keys.takeIf { !focusable }) { popup() }
    }
  }, position, focusable, anchor)
}

/**
 * The views in a closeable popup shown without the focus that take the key presses of its anchor (a list's Down, Up and
 * Enter, see listView), each with the action context of its place.
 */
class PopupKeys internal constructor() {
  internal val views = ArrayList<State<Pair<(KeyEvent) -> Boolean, () -> ActionContext>>>()
  /** The popup's place: the anchor's action context and the popup's close. */
  internal val base = ActionContextCollector()

  /** Takes a key press for the popup: a view's key, Tab when an action of the popup's own answers it, Escape to [close] it. */
  internal fun take(event: KeyEvent, close: (() -> Unit)?): Boolean {
    if (event.type != KeyEventType.KeyDown) return false
    if (views.any { it.value.first(event) }) return true
    if (event.isCtrlPressed || event.isAltPressed || event.isMetaPressed || event.isShiftPressed) return false
    return when (event.key) {
      Key.Tab -> {
        val anchor = base.collectActionContext(false)[CommonDataKeys.contextActions].orEmpty()
        views.any { view ->
          val context = view.value.second()
          context.getAllWeighted(CommonDataKeys.contextActions).filter { it.value !in anchor && CommonTrigger.Tab in allTriggers(it.value) }
            .sortedDescending().any { context.performAction(it.value) == Propagate.STOP }
        }
      }
      // a popup that Escape does not close leaves it to the views around (the quick fixes list that a preview stands beside)
      Key.Escape -> close != null && true.also { close() }
      else -> false
    }
  }
}

/** The [PopupKeys] of the closeable popup shown without the focus that a view is in; null elsewhere. */
val LocalPopupKeys: ProvidableCompositionLocal<PopupKeys?> = staticCompositionLocalOf { null }

/** The action of a popup that answers ClosePopup by [close]. */
fun closePopupAction(close: () -> Unit): Action =
  Action(ActionId(CommonTrigger.ClosePopup.id), presentation = ActionPresentation("Close Popup"), triggers = setOf(CommonTrigger.ClosePopup),
         perform = { _: ActionContext -> close(); Propagate.STOP })
