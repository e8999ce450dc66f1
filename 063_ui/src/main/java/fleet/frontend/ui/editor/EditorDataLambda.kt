/*
 * Builds the editor data for the current composition by copying the state's editor data and adding
 * entries to its meta map step by step. Overscroll padding and the horizontal scroll state are
 * always added. Scrollbar width, problems-view right padding and a wrapped viewport observer are
 * each added only when their condition holds.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.document.EditorEntity
import fleet.compose.theme.density
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.components.ProblemsViewEntity

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorOverscrollPadding
import elnovia.ui.components.editor.EditorRightPaddingWidth
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.EditorViewportObserverKey
import elnovia.ui.core.ScrollState

/**
 * Builds the editor data for the scrollable editor by adding scrollbar, overscroll,
 * padding and viewport observer entries to `EditorData.meta`.
 */
private class EditorDataLambda(
  val editorData: State<EditorData>,
  val verticalScrollbarAreaWidth: Dp,
  val bottomPadding: Cell<Dp>,
  val horizontalScrollState: StateCell<ScrollState>,
  val fileStatusAndProblemsView: ((ElnoviaContext, ProblemsViewParams) -> Unit)?,
  val editorEntity: EditorEntity?,
  val viewportState: MutableState<EditorViewport>,
) : @Composable (ElnoviaContext) -> EditorData {
  /**
   * Reading editorData.value inside this composable ties the result to that state, so the data is
   * rebuilt whenever the state changes.
   */
  @Composable override fun invoke(cx: ElnoviaContext): EditorData {
    val editorData = editorData.value

    // Reserve room for the vertical scrollbar when scrollbar marks are shown
    val editorData1 = if (scrollbarMarksEnabled(editorData)) {
      // The Dp width becomes whole pixels at the current density, so for example 10.dp at density
      // 2 gives 20.
      editorData.copy(
        meta = editorData.meta.assoc(EditorVerticalScrollbarAreaWidth, cx.density.run { verticalScrollbarAreaWidth.roundToPx() })
      )
    }
    else {
      editorData
    }

    // The observer is read before the sticky-lines step replaces this key, so the replacement can
    // still forward each call to it.
    val originalViewportObserver = editorData1.meta[EditorViewportObserverKey]
    val editorData2 = editorData1.copy(
      meta = editorData1.meta.assoc(EditorOverscrollPadding, bottomPadding).assoc(
        EditorHorizontalScrollState, horizontalScrollState),
    )
    // Right padding is added only when soft wrap is off, a problems view callback was given, and a
    // problems view entity is linked to this editor.
    val editorData3 = if (!editorData.softWrapEnabled && fileStatusAndProblemsView != null && entityOnNonUniqueAttribute(ProblemsViewEntity.editorAttr, editorEntity!!) != null) {
      editorData2.copy(meta = editorData2.meta.assoc(EditorRightPaddingWidth, problemsViewWidth))
    } else {
      editorData2
    }

    // Only an explicit true adds the observer wrapper; a missing or different setting leaves the
    // meta unchanged.
    return if (editorData.settings[EditorRenderingSettingsKeys.showStickyLines.toEditorSettingsKey()] == true) {
      // Replace the provided viewport observer with one that also tracks the viewport
      editorData3.copy(meta = editorData3.meta.assoc(EditorViewportObserverKey) { metrics, text ->
        originalViewportObserver?.invoke(metrics, text)
        (metrics as? EditorViewport)?.let { viewportState.value = it }
      })
    } else {
      editorData3
    }
  }
}
