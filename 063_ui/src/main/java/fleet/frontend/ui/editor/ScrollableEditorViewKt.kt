/*
 * Builds the Compose views that show an editor: a scrollable editor with optional status, search,
 * sticky-line and problem panels, a simpler variant driven by a `SimpleEditorState` cell, the
 * status bar, and the editor-with-gutter layout. The composable entry points wrap their work in
 * `boundary`, and read reactive inputs through `read` or `memo` so that only the affected scope
 * recomposes. Settings-derived helpers read `EditorData.settings`, while the scrollbar and
 * overscroll helpers turn those choices into widgets and sizes. A navigation bar is contributed as
 * an `EditorViewStatusBarExtensionEntity` through `editorStatusBarExtension`, and `NavigationBar`
 * later finds it by key and renders it.
 */
package fleet.frontend.ui.editor

import andel.editor.SimpleEditorState

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.jetbrains.rhizomedb.entity

import fleet.common.document.EditorEntity
import fleet.common.settings.SettingsKey
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusBinding as applyFocusBinding
import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideFocusData
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.testData
import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.scrollBarOptions
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.components.StatusBar
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap

import java.util.concurrent.atomic.AtomicReference

import kotlinx.collections.immutable.persistentHashMapOf

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ui.withModifier
import elnovia.ui.components.DragDirection
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.createEditorId
import elnovia.ui.components.editor.createInsertSpaceAction
import elnovia.ui.components.editor.createInterlineHostId
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.focusState
import elnovia.ui.core.scrollCore

/**
 * Both scroll states are derived from `editorData`, and so is the editor focus state. They are
 * passed into the `Column` content together with every optional panel, so this scope builds shared
 * state while the content closure does the layout. The default `focusBinding` is remembered, which
 * keeps one unbound binding to the `Editor` place across recompositions.
 */
@Composable
public fun ElnoviaContext.scrollableEditor(editorData: State<EditorData>, editorModel: EditorModel, focusBinding: FocusBinding<EditorLayoutFocusPlace> = remember {
    FocusBinding.unbound(EditorLayoutFocusPlace.Editor)
}, overrideInputMethodHandler: InputMethodHandler? = null, statusBarData: State<EditorStatusBarData>? = null, searchPanelView: (@Composable ElnoviaContext.() -> Unit)? = null, templateChooserView: (@Composable FocusTargetScope.() -> Unit)? = null, runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)? = null, stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)? = null, fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)? = null) {
    boundary {
      // Each scroll state comes from applying a closure object over `editorData` to the current
      // boundary scope, and the vertical one below is built the same way.
      val horizontalScrollState = ScrollableEditorViewScrollableEditorHorizontalScrollStateClosure2x1(editorData)(this)

      val verticalScrollState = ScrollableEditorViewScrollableEditorVerticalScrollStateClosure2x1(editorData)(this)
      // The focus state is read inside the boundary, so the content closure can react when the
      // editor view gains or loses focus.
      val isEditorViewFocused = focusState()

      // The `Column` is tagged with `editorData` under `EditorViewKeys.editorData` as test data.
      // `applyFocusBinding` is the imported `focusBinding` extension under an alias, which keeps
      // it apart from the parameter of the same name.
      Column(modifier = Modifier.testData(EditorViewKeys.editorData, editorData).applyFocusBinding(focusBinding), content = ScrollableEditorViewScrollableEditorClosure2x1(editorData, statusBarData, isEditorViewFocused, verticalScrollState, horizontalScrollState, fileStatusAndProblemsView, editorModel, overrideInputMethodHandler, stickyLinesView, templateChooserView, searchPanelView, runDebugPanelView))
    }
}

@Composable
public fun ElnoviaContext.simpleScrollableEditorView(model: StateCell<SimpleEditorState>, settings: BoundedOpenMap<EditorSettingsDomain, Any> = defaultSimpleEditorViewSettings()) {
    boundary {
      // Reading `model` ties this boundary to the cell, so a new `SimpleEditorState` recomputes
      // the editor data cell inputs below.
      val simpleEditorState = read(model)
      val editorModel = simpleEditorModel(model)
      // `rememberCell` holds the `EditorData` cell built from the current state, the model cell
      // and the settings, and `CellConsumer` renders with that cell using the editor model.
      val editorDataCell = rememberCell(ScrollableEditorViewSimpleScrollableEditorViewEditorDataCellClosure1x1(simpleEditorState, model, settings))
      CellConsumer(editorDataCell, ScrollableEditorViewSimpleScrollableEditorViewClosure1x1(editorModel))
    }
}

@Composable
public fun ElnoviaContext.EditorStatusBar(statusBarData: State<EditorStatusBarData>, modifier: Modifier = Modifier, requestEditorFocus: ClosureContext.() -> Unit) {
    boundary {
      // Each of the three derived values is memoized from `statusBarData`, so a change to an
      // unrelated field does not change these values.
      val isNavigationBarEnabled: Boolean = memo(ScrollableEditorViewEditorStatusBarIsNavigationBarEnabledClosure1x1(statusBarData))

      val isStatusBarEnabled: Boolean = memo(ScrollableEditorViewEditorStatusBarIsStatusBarEnabledClosure1x1(statusBarData))

      val entity: EditorEntity? = memo(ScrollableEditorViewEditorStatusBarClosure1x1(statusBarData))

      // When there is no editor entity, the caller's modifier is used unchanged. Otherwise focus
      // data for that editor is attached to it.
      val modifierWithFocus = entity?.let { editor ->
        modifier.focusData(ScrollableEditorViewEditorStatusBarClosure1x2x1(editor))
      } ?: modifier

      // The first slot receives the navigation-bar flag, the data and the focus callback, and the
      // second slot receives the status-bar flag and the data.
      StatusBar(ScrollableEditorViewEditorStatusBarClosure1x3(isNavigationBarEnabled, statusBarData, requestEditorFocus), ScrollableEditorViewEditorStatusBarClosure1x4(isStatusBarEnabled, statusBarData), modifierWithFocus)
    }
}

@Composable
internal fun ElnoviaContext.overscrollPadding(viewportHeight: Cell<Dp>, overscrollKind: OverscrollKind, paddingTop: Dp): Dp {
    // With a 20dp line height, a 600dp viewport and 10dp `paddingTop`, the results are: Fixed
    // gives 5 × 20 = 100dp, Half gives 300dp, and Full gives 600 − 40 − 10 = 550dp. Only Half and
    // Full read `viewportHeight`, so only those two follow a change in the viewport size.
    return when(overscrollKind) {
        OverscrollKind.None -> 0.dp
        OverscrollKind.Fixed -> editorLineHeight() * 5
        OverscrollKind.Half -> read(viewportHeight) / 2f
        OverscrollKind.Full -> read(viewportHeight) - 2 * editorLineHeight() - paddingTop
    }
}

/** [editorWithGutterView] of [data] and [model] with its gutter on [side], extended by [gutterExtenderProvider]. */
@Composable
public fun ElnoviaContext.editorWithGutterView(data: State<EditorData>, model: EditorModel, side: GutterSide, gutterExtenderProvider: GutterExtenderProvider?): GutterLayout =
    editorWithGutterView(editorData = data, editorModel = model, gutterSide = side, gutterExtenderProvider = gutterExtenderProvider)

/**
 * The focus requester and the focus state holder are remembered, so they stay the same across
 * recompositions. The interline host key and the result holder are created again on each call.
 */
@Composable
public fun ElnoviaContext.editorWithGutterView(editorData: State<EditorData>, editorModel: EditorModel, editorId: EditorID = createEditorId(), overrideInputMethodHandler: InputMethodHandler? = null, gutterSide: GutterSide = GutterSide.Left, gutterExtenderProvider: GutterExtenderProvider? = null): GutterLayout {
    val interlineHostKey = InterlineHostKey(createInterlineHostId())
    val editorFocusRequester = remember {
      FocusRequester()
    }

    val editorFocusState = remember {
      mutableStateOf<FocusState?>(null)
    }

    // Set by the content builder below
    val gutterLayout = AtomicReference<GutterLayout?>()

    // Modifier order: the insert-space context action, then focus properties tied to
    // `editorFocusRequester`, then a focus group, then focus data overridden from `editorData`,
    // and last the focus data from the model and requester.
    val modifier = Modifier
      .contextActions(createInsertSpaceAction(true))
      .focusProperties(ScrollableEditorViewEditorWithGutterViewClosure(editorFocusRequester))
      .focusGroup()
      .overrideFocusData(ScrollableEditorViewEditorWithGutterViewClosure2(editorData))
      .focusData(ScrollableEditorViewEditorWithGutterViewClosure3(editorModel, editorFocusRequester))

    withModifier(modifier, ScrollableEditorViewEditorWithGutterViewClosure4(gutterExtenderProvider, editorData, gutterSide, interlineHostKey, editorModel, editorFocusRequester, editorId, overrideInputMethodHandler, gutterLayout, editorFocusState))
    // The result is read as soon as `withModifier` returns. This means the content closure must
    // have stored a `GutterLayout` by then, or an `UninitializedPropertyAccessException` is
    // thrown, as for an unset lateinit property.
    return gutterLayout.get() ?: throw UninitializedPropertyAccessException("lateinit property gutterLayout has not been initialized")
}

@Composable
internal fun ElnoviaContext.withScrollCore(direction: ScrollDirection, scrollStateModel: StateCell<ScrollState>?, builder: @Composable ElnoviaContext.() -> Unit) {
    // Without a scroll state cell, the content is built directly with no scroll core around it.
    if(scrollStateModel == null){
      builder()
    } else {
      scrollCore(direction, scrollStateModel = scrollStateModel, builder = builder)
    }
}

internal fun scrollbarMarksEnabled(editorData: EditorData): Boolean {
    // Only a stored value of exactly `true` enables marks, so a missing key or any other value
    // disables them.
    return editorData.settings[EditorRenderingSettingsKeys.showScrollbarMarks.toEditorSettingsKey()] == true
}

internal fun stickyLinesSettings(editorData: EditorData): StickyLinesSettings {
    // Sticky lines stay off unless the setting is `true`. The maximum count falls back to 5 lines,
    // and the extra scroll falls back to 2 lines, when those keys are unset.
    val enabled = editorData.settings[EditorRenderingSettingsKeys.showStickyLines.toEditorSettingsKey()] == true
    val maxStickyLines = editorData.settings[EditorRenderingSettingsKeys.stickyLinesMaxCount.toEditorSettingsKey()] ?: 5

    val extraStickyLineToShow = editorData.settings[EditorRenderingSettingsKeys.stickyLinesExtraScroll.toEditorSettingsKey()] ?: 2

    return StickyLinesSettings(enabled, maxStickyLines, extraStickyLineToShow)
}

@Composable
internal fun ElnoviaContext.verticalScrollbar(scrollState: StateCell<ScrollState>, alwaysShowVerticalScrollbar: Boolean) {
    // Passing `true` keeps the bar always visible, and `false` shows it only on hover, and the
    // horizontal bar below follows the same rule.
    val options = scrollBarOptions(DragDirection.VERTICAL, if (alwaysShowVerticalScrollbar) ScrollBarVisibility.ALWAYS_VISIBLE else ScrollBarVisibility.SHOW_ON_HOVER)

    ScrollBar(scrollState, options)
}

@Composable
internal fun ElnoviaContext.horizontalScrollBar(scrollState: StateCell<ScrollState>, alwaysShowHorizontalScrollbar: Boolean) {
    val options = scrollBarOptions(DragDirection.HORIZONTAL, if (alwaysShowHorizontalScrollbar) ScrollBarVisibility.ALWAYS_VISIBLE else ScrollBarVisibility.SHOW_ON_HOVER)

    ScrollBar(scrollState, options)
}

internal fun ContributionScope.editorStatusBarExtension(key: EditorViewStatusBarExtensionKeys, bar: NavigationBar) {
    // Stores the key and the bar on a new extension entity, and `NavigationBar` finds the entity
    // again by its `KeyAttr`.
    new(EditorViewStatusBarExtensionEntity) {
      it[EditorViewStatusBarExtensionEntity.KeyAttr] = key
      it[EditorViewStatusBarExtensionEntity.BarAttr] = bar
    }
}

private inline fun <reified T : kotlin.Enum<T>> valueOfOrNull(lookup: String): T? {
    // Searches the constants in declaration order for an exact, case-sensitive name match, and
    // returns null rather than throwing when none matches.
    return enumValues<T>().firstOrNull { it.name == lookup }
}

@Composable
public fun ElnoviaContext.NavigationBar(data: State<EditorStatusBarData>, requestEditorFocus: ClosureContext.() -> Unit) {
    boundary {
      // Looks up the extension entity whose key is `NavigationBar`. If no bar has been
      // contributed, the handler is null and nothing is rendered.
      val handler = entity(EditorViewStatusBarExtensionEntity.KeyAttr, EditorViewStatusBarExtensionKeys.NavigationBar)?.bar

      handler?.let { bar -> with(bar) { render(data, requestEditorFocus) } }
    }
}
