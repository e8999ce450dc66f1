/*
 * Handles clicks on hyperlink markup in terminal output and lays the terminal view out in whole
 * lines. onClick collects the hyperlink wrappers covering a clicked offset and runs their handlers
 * one at a time in ascending priority until one returns STOP. Each handler can show a popup
 * through a lens onto the terminal's popup cell. measureSize turns the view's measured pixel size
 * into column and line counts for the caller, while layoutTerminal caps its child's height at a
 * whole number of lines and sends secondary presses below them to the editor's context menu.
 */
package fleet.frontend.run.impl.terminal.view

import andel.intervals.IntervalsQuery
import andel.text.TextLine
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.toSize
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.lensNoRemember
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.model.Propagate
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.withModifier

suspend fun onClick(
  intervals: IntervalsQuery<Long, out MarkupData>,
  terminalMarkupPopupState: StateCell<EditorPopup?>,
  offset: Long,
  textLine: TextLine,
  pluginScope: PluginScope,
) {
  // A point query from offset to offset, so only markup whose interval covers the clicked
  // character is kept; markup data of any other type is dropped.
  val wrappers = intervals.query(offset, offset)
    .map { it.data }
    .filterIsInstance<HyperlinkWrapper>()

  // Holds the handler the loop below is awaiting; the popup setter reads and clears it.
  var currentDeferred: Deferred<Propagate>? = null
  // The hyperlinks show their popups through a renderer cell; it is the renderer of the terminal's markup popup,
  // anchored at the clicked offset.
  val popupState: StateCell<(@Composable ElnoviaContext.() -> Unit)?> = terminalMarkupPopupState.lensNoRemember(
    view = { popup ->
      popup?.renderFn
    },
    update = popupSetter@{ _, renderer ->
      if (currentDeferred != null) {
        // Showing or clearing a popup cancels the handler in flight and forgets it, so a further
        // set cancels nothing until the loop stores the next handler.
        currentDeferred!!.cancel(null)
        currentDeferred = null
      }
      // A null renderer maps to a null popup, so setting null closes the terminal's markup popup.
      renderer?.let {
        EditorPopup(
          offset = offset,
          key = "terminal-markup-popup",
          ownerData = ActionOwnerData.ActionOwnerName("terminal-view", true),
          onCloseRequested = { true },
          renderFn = it,
        )
      }
    }
  )

  coroutineScope {
    // Handlers run in sequence, not in parallel: each is awaited before the next starts, and the
    // first to return STOP ends the loop, so wrappers later in priority order never run.
    for (wrapper in wrappers.sortedBy { it.priority }) {
      @Suppress("RemoveExplicitTypeArguments")
      val deferred = async<Propagate> {
        wrapper.runHyperlinkOnClick(textLine, popupState)
      }
      currentDeferred = deferred
      if (deferred.await() == Propagate.STOP) {
        break
      }
    }
  }
}

@Composable
fun ElnoviaContext.measureSize(
  monospacedFontMetrics: MonospacedFontMetrics,
  terminalSize: (ReadScope, Int, Int) -> Unit,
  paddingWidth: Dp,
  body: @Composable @Memo (ElnoviaContext) -> Unit,
) {
  val density = LocalDensity.current
  val modifier = Modifier.fillMaxSize().onSizeChanged { size ->
    val dpSize = with(density) { size.toSize().toDpSize() }
    // Both counts truncate. A 400dp height with a 20dp effective line height gives 20 lines, and
    // an 810dp width with 5dp padding and an 8dp char width gives (810 - 10) / 8 = 100 columns.
    // Padding is taken off both sides, and the clamp keeps columns at 0 when the padding is wider
    // than the view.
    val linesOnScreen = (((dpSize.height) / monospacedFontMetrics.effectiveLineHeight).toInt())
    val columnsOnScreen =
      (((dpSize.width - paddingWidth * 2) / monospacedFontMetrics.charWidth).toInt()).coerceAtLeast(0)
    // `this` is the receiver ElnoviaContext, passed as the ReadScope.
    terminalSize(this, columnsOnScreen, linesOnScreen)
  }

  withModifier(modifier) { body(this) }
}

@Composable
internal fun ElnoviaContext.layoutTerminal(
  lines: Int,
  lineHeight: Dp,
  modifier: Modifier,
  content: @Composable @Memo (ElnoviaContext) -> Unit,
) {
  // the layout keeps its full size below the lines too: a click there gives the keys to the terminal inside, and a right
  // press there shows the context menu of the terminal's editor at the pointer, as they do on its lines
  val focusRequester = remember { FocusRequester() }
  val collector = remember { ActionContextCollector() }
  // A remembered one-slot array lets the measure pass hand the child's height to the pointer
  // handler without a state read or recomposition.
  val linesHeight = remember { intArrayOf(0) }
  Layout(
    measurePolicy = remember(lineHeight, lines) {
      MeasurePolicy { measurables, constraints ->
        // Height is snapped to a whole number of lines and never exceeds the line count
        val newHeight = if (lines != 0) {
          // For example, 250dp of room at 20dp a line floors to 12 lines (240dp), and with lines =
          // 5 the cap gives 100dp. With zero lines the child may take the full max height.
          min(lineHeight * (constraints.maxHeight.toDp() / lineHeight).toInt(), lineHeight * lines).roundToPx()
        } else {
          constraints.maxHeight
        }
        // minHeight is lowered so it never exceeds the new maxHeight, which Constraints requires.
        val c = constraints.copy(
          minHeight = minOf(constraints.minHeight, newHeight),
          maxHeight = newHeight
        )
        // single() needs content to emit exactly one layout child and throws otherwise.
        val placeables = measurables.single().measure(c)
        linesHeight[0] = placeables.height
        // The node reports the full incoming size, not the child's, so the empty space below the
        // lines stays inside it for pointer input.
        layout(constraints.maxWidth, constraints.maxHeight) {
          placeables.placeRelative(0, 0)
        }
      }
    }, content = content,
    modifier = Modifier.focusRequester(focusRequester).actionContextCollector(collector).pointerInput(focusRequester) { detectTapGestures { focusRequester.requestFocus() } }
      .onPointerEvent(PointerEventType.Press) { event ->
        val at = event.changes.first().position
        // Only secondary presses at or below the child's bottom edge go on; presses over the lines
        // are left to the editor inside.
        if (!event.buttons.isSecondaryPressed || at.y < linesHeight[0]) return@onPointerEvent
        focusRequester.requestFocus()
        // The pointer position, in pixels, is converted to dp and stored as the origin point, so
        // the menu opens where the press was.
        collector.collectActionContext().put(CommonDataKeys.originPoint, DpOffset(at.x.toDp(), at.y.toDp())).performAction(CommonTrigger.ShowContextMenu)
      }.then(modifier)
  )
}
