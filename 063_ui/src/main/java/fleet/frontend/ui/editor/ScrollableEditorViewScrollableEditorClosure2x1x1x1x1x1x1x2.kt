/*
 * Composes the scrollable editor's content inside a focus target scope. The editor body closure is
 * built from the captured editor data, scroll, padding, gutter and viewport state. It and the
 * optional template chooser are placed in one multi-content Layout, and both children are run with
 * the same scope. The Layout node carries the focus requester, a focus-change handler bound to
 * editorFocusState, and the editor focus binding group.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp

import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.editor.EditorLayoutFocusPlace

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * Each constructor value is captured once and forwarded. Most go to the editor body closure,
 * templateChooserView becomes the second child, and editorFocusState is used only by the
 * focus-change handler.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2(private val editorDataState: State<EditorData>, private val editorFocusRequester: FocusRequester, private val verticalScrollStateModel: StateCell<ScrollState>, private val totalPaddingTop: State<Dp>, private val gutterLayoutState: MutableState<GutterLayout?>, private val editorModel: EditorModel, private val overrideInputMethodHandler: InputMethodHandler?, private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?, private val verticalScrollState: StateCell<ScrollState>, private val paddingTop: Dp, private val viewportState: MutableState<EditorViewport?>, private val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?, private val editorFocusState: MutableState<FocusState?>) : @Composable (FocusTargetScope) -> Unit {
  @Composable override fun invoke(scope: FocusTargetScope) {
    // The cast assumes the focus target scope is also the Elnovia context that Layout needs.
    val context = scope as ElnoviaContext
    // The editor content comes first, the template chooser (when present) second
    val list = listOfNotNull(elnovia.impl.Runtime.closure(arrayOf<Any?>(editorDataState, editorFocusRequester, verticalScrollStateModel, totalPaddingTop, gutterLayoutState, editorModel, overrideInputMethodHandler, stickyLinesView, verticalScrollState, paddingTop, viewportState), ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1(editorDataState, editorFocusRequester, verticalScrollStateModel, totalPaddingTop, gutterLayoutState, editorModel, overrideInputMethodHandler, stickyLinesView, verticalScrollState, paddingTop, viewportState)), templateChooserView)
    // The focus requester is attached to this Layout node, so editorFocusRequester targets the
    // editor layout as a whole. The x2 handler receives only editorFocusState, and the binding
    // group marks the node as the Editor focus place.
    val modifier = Modifier.focusRequester(editorFocusRequester).onFocusChanged(elnovia.impl.Runtime.closure(arrayOf<Any?>(editorFocusState), ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x2(editorFocusState))).focusBindingGroup(EditorLayoutFocusPlace.Editor)
    // The measure policy closure captures no values, so its array of captured values is empty.
    val function = elnovia.impl.Runtime.closure(arrayOf<Any?>(), ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x3)
    // Each child is wrapped in a parameterless composable that calls it with the same scope.
    // Without a template chooser the Layout gets one content slot; with one it gets two, with the
    // editor body first.
    Layout(list.map { content -> @Composable { content(scope) } }, modifier, ScrollableEditorViewSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(function))
  }
}
