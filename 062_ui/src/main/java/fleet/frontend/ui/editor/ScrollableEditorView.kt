/*
 * Builds the Compose editor views: a simple scrollable editor driven by a SimpleEditorState cell,
 * a full scrollable editor, an editor status bar, and an editor-with-gutter view that returns its
 * gutter layout. Inputs arrive as State or StateCell values. They are turned into derived cells
 * through memo and rememberCell, then handed to closure objects that build the actual content.
 * Settings live in an editor settings map keyed by wrapped SettingsKey values, and small helpers
 * read sticky-line and scrollbar-mark flags from that map. The navigation bar is not built here;
 * it is looked up from an entity registered through editorStatusBarExtension.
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
import fleet.compose.foundation.focusBinding
import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideFocusData
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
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
import elnovia.ui.core.boundary
import elnovia.ui.core.focusState
import elnovia.ui.core.scrollCore
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

/**
 * Fixed width of 344dp plus 24dp, so 368dp in total.
 */
val problemsViewWidth: Dp = 344.dp + 24.dp

/**
 * Every read and write of the editor settings map below goes through this wrapper, so a
 * SettingsKey must be wrapped the same way for both set and get.
 */
inline fun <V> SettingsKey<V>.toEditorSettingsKey(): EditorSettingsKey<V> {
  return EditorSettingsKey(this)
}

/**
 * Keys not set here are absent from the result, so readers fall back to their own defaults; for
 * example, showStickyLines stays off because a missing value is not equal to true.
 */
fun defaultSimpleEditorViewSettings(): BoundedOpenMap<EditorSettingsDomain, Any?> {
  // Starts from an empty persistent hash map, so the result holds only the entries set below.
  val map: MutableBoundedOpenMap<EditorSettingsDomain, Any?> = MutableBoundedOpenMap.from(persistentHashMapOf())
  // Turns off scrollbar marks, status bar, nav bar, breakpoints, foldings and the suggestion and
  // debug panels, keeps line numbers On, and stores overscrollKind as the string "None" rather
  // than an enum value.
  map.apply {
    set(key = EditorRenderingSettingsKeys.showScrollbarMarks.toEditorSettingsKey(), value = false)
    set(key = EditorRenderingSettingsKeys.showStatusBar.toEditorSettingsKey(), value = false)
    set(key = EditorRenderingSettingsKeys.showNavBar.toEditorSettingsKey(), value = false)
    set(key = EditorRenderingSettingsKeys.showBreakpoints.toEditorSettingsKey(), value = false)
    set(key = EditorRenderingSettingsKeys.showFoldings.toEditorSettingsKey(), value = false)
    set(key = EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey(), value = RenderLineNumbers.On)

    set(key = EditorRenderingSettingsKeys.showFileTemplatesSuggestion.toEditorSettingsKey(), value = false)

    set(key = EditorRenderingSettingsKeys.showChooseLanguageSuggestion.toEditorSettingsKey(), value = false)

    set(key = EditorRenderingSettingsKeys.showFloatingDebugPanel.toEditorSettingsKey(), value = false)

    set(key = EditorRenderingSettingsKeys.overscrollKind.toEditorSettingsKey(), value = "None")
  }
  // Freezes the mutable builder into the read-only map that is returned.
  return map.persistent()
}

/**
 * The default settings argument is evaluated on each call that omits it, so each such call builds
 * a fresh default map.
 */
@Composable
fun simpleScrollableEditorView(
  model: StateCell<SimpleEditorState>,
  settings: BoundedOpenMap<EditorSettingsDomain, Any?> = defaultSimpleEditorViewSettings(),
) {
  boundary {
    // Reads the current state from the model cell; that state, the cell itself and the settings
    // feed the closure that produces the EditorData cell.
    val editorState: SimpleEditorState = read(model)
    val editorModel: EditorModel = simpleEditorModel(model)
    val editorDataCell: ComposeCell<EditorData?> =
      rememberCell(ScrollableEditorViewSimpleScrollableEditorViewEditorDataCellClosure1x1(editorState, model, settings))
    // The produced cell holds a nullable EditorData, and the consumer closure receives only the
    // editor model, not the settings.
    CellConsumer(editorDataCell, ScrollableEditorViewSimpleScrollableEditorViewClosure1x1(editorModel))
  }
}

/**
 * The focus binding defaults to an unbound binding for the Editor place, remembered across
 * recompositions; every optional panel defaults to null.
 */
@Composable
fun scrollableEditor(
  editorData: State<EditorData>,
  editorModel: EditorModel,
  focusBinding: FocusBinding<EditorLayoutFocusPlace> = remember { FocusBinding.unbound(EditorLayoutFocusPlace.Editor) },
  overrideInputMethodHandler: InputMethodHandler? = null,
  statusBarData: State<EditorStatusBarData>? = null,
  searchPanelView: (@Composable () -> Unit)? = null,
  templateChooserView: (FocusTargetScope.() -> Unit)? = null,
  runDebugPanelView: (@Composable () -> Unit)? = null,
  stickyLinesView: (@Composable (StickyLinesParams) -> Unit)? = null,
  fileStatusAndProblemsView: (@Composable (ProblemsViewParams) -> Unit)? = null,
) {
  boundary {
    // Horizontal and vertical scroll states are separate memoized cells, each derived from the
    // same editorData.
    val horizontalScrollState: StateCell<ScrollState> =
      memo(ScrollableEditorViewScrollableEditorHorizontalScrollStateClosure2x1(editorData))
    val verticalScrollState: StateCell<ScrollState> =
      memo(ScrollableEditorViewScrollableEditorVerticalScrollStateClosure2x1(editorData))
    // Focus state of this view, passed into the content closure together with both scroll states.
    val isEditorViewFocused = focusState()

    // The column is tagged with editorData under the editorData test key and carries the focus
    // binding; all layout of panels, scrollbars and the editor happens in the content closure.
    Column(
      modifier = Modifier.testData(EditorViewKeys.editorData, editorData).focusBinding(focusBinding),
      content = ScrollableEditorViewScrollableEditorClosure2x1(editorData, statusBarData, isEditorViewFocused, verticalScrollState, horizontalScrollState, fileStatusAndProblemsView, editorModel, overrideInputMethodHandler, stickyLinesView, templateChooserView, searchPanelView, runDebugPanelView)
    )
  }
}

@Composable
fun EditorStatusBar(
  statusBarData: State<EditorStatusBarData>,
  isNavigationBarEnabled: Boolean = true,
  isStatusBarEnabled: Boolean = true,
  modifier: Modifier = Modifier,
  requestEditorFocus: ClosureContext.() -> Unit,
) {
  boundary {
    // Memoized editor entity taken from the status bar data; it is null when the data names no
    // editor.
    val editor: EditorEntity? = memo(ScrollableEditorViewEditorStatusBarClosure1x1(statusBarData))

    // Focus data is attached only when an editor exists; otherwise the caller's modifier is passed
    // through unchanged.
    val modifier = if (editor != null) {
      modifier.focusData(ScrollableEditorViewEditorStatusBarClosure1x2x1(editor))
    }
    else modifier

    // The navigation bar slot gets its enable flag and the focus-request callback, while the
    // status bar slot gets only its enable flag and the data.
    StatusBar(
      navigationBar = ScrollableEditorViewEditorStatusBarClosure1x3(isNavigationBarEnabled, statusBarData, requestEditorFocus),
      statusBar = ScrollableEditorViewEditorStatusBarClosure1x4(isStatusBarEnabled, statusBarData),
      modifier = modifier,
    )
  }
}

/**
 * Scans every constant and compares names exactly and case-sensitively; an unknown name yields
 * null instead of the exception enumValueOf would throw.
 */
private inline fun <reified T : Enum<T>> valueOfOrNull(lookup: String): T? =
  enumValues<T>().firstOrNull { it.name == lookup }

/**
 * Example with a 600dp viewport, a 20dp line height and 10dp top padding: Fixed gives 100dp, Half
 * gives 300dp, Full gives 600 - 40 - 10 = 550dp, and None gives 0dp.
 */
@Composable
internal fun overscrollPadding(
  viewportHeight: Cell<Dp>,
  overscrollKind: OverscrollKind,
  paddingTop: Dp,
): Dp {
  return when (overscrollKind) {
    OverscrollKind.Fixed -> editorLineHeight() * 5
    OverscrollKind.Half -> read(viewportHeight) / 2f
    // Only Half and Full read the viewport height cell, so only they depend on viewport size.
    OverscrollKind.Full -> read(viewportHeight) - 2 * editorLineHeight() - paddingTop
    OverscrollKind.None -> 0.dp
  }
}

@Composable
fun editorWithGutterView(
  editorData: State<EditorData>,
  editorModel: EditorModel,
  editorId: EditorID = createEditorId(),
  overrideInputMethodHandler: InputMethodHandler? = null,
  gutterSide: GutterSide = GutterSide.Left,
  gutterExtenderProvider: GutterExtenderProvider? = null,
): GutterLayout {
  // Not wrapped in remember, so a new interline host id is created each time this function runs,
  // unlike the focus requester and focus state below.
  val interlineHostKey = InterlineHostKey(id = createInterlineHostId())
  val editorFocusRequester = remember { FocusRequester() }
  // Starts as null until the editor reports a focus state.
  val editorFocusState = remember { mutableStateOf<FocusState?>(null) }
  // Filled in by the focus data and content closures.
  val gutterLayout = AtomicReference<GutterLayout?>()

  // Focus properties use the remembered requester, and focusGroup groups the children for focus.
  // Two focus-data closures follow: one overrides from editorData, and one receives the model and
  // the gutterLayout holder so it can fill the holder.
  withModifier(
    modifier = Modifier
      .contextActions(createInsertSpaceAction(disableShortcutsOnInput = true))
      .focusProperties(ScrollableEditorViewEditorWithGutterViewClosure(editorFocusRequester))
      .focusGroup()
      .overrideFocusData(ScrollableEditorViewEditorWithGutterViewClosure2(editorData))
      .focusData(ScrollableEditorViewEditorWithGutterViewClosure3(editorModel, gutterLayout)),
    content = ScrollableEditorViewEditorWithGutterViewClosure4(gutterExtenderProvider, editorData, gutterSide, interlineHostKey, editorModel, editorFocusRequester, editorId, overrideInputMethodHandler, gutterLayout, editorFocusState)
  )

  // The layout must have been stored by the closures while withModifier ran; if none was stored,
  // this throws UninitializedPropertyAccessException.
  return gutterLayout.get()
         ?: throw UninitializedPropertyAccessException("lateinit property gutterLayout has not been initialized")
}

@Composable
private fun withScrollCore(
  direction: ScrollDirection,
  scrollStateModel: StateCell<ScrollState>?,
  builder: @Composable () -> Unit,
) {
  // Without a scroll state model the content is built without a scroll core.
  if (scrollStateModel == null) {
    builder()
  }
  else {
    // The builder becomes the content of a scroll core bound to the given direction and state.
    scrollCore(
      direction = direction,
      scrollState = scrollStateModel,
      content = builder,
    )
  }
}

/**
 * True only when the setting holds exactly true; a missing or null value counts as false.
 */
private fun scrollbarMarksEnabled(editorData: EditorData): Boolean =
  editorData.settings[EditorRenderingSettingsKeys.showScrollbarMarks.toEditorSettingsKey()] == true

/**
 * When the settings are absent, this falls back to at most 5 sticky lines and 2 extra scroll
 * lines, and leaves sticky lines disabled.
 */
private fun stickyLinesSettings(editorData: EditorData): StickyLinesSettings =
  StickyLinesSettings(
    enabled = editorData.settings[EditorRenderingSettingsKeys.showStickyLines.toEditorSettingsKey()] == true,
    maxCount = editorData.settings[EditorRenderingSettingsKeys.stickyLinesMaxCount.toEditorSettingsKey()] ?: 5,
    extraScrollBeyond = editorData.settings[EditorRenderingSettingsKeys.stickyLinesExtraScroll.toEditorSettingsKey()] ?: 2,
  )

@Composable
private fun verticalScrollbar(
  scrollState: StateCell<ScrollState>,
  alwaysShowVerticalScrollbar: Boolean,
) {
  // Always visible when requested, otherwise shown only on hover.
  val options = scrollBarOptions(DragDirection.VERTICAL, if (alwaysShowVerticalScrollbar) ScrollBarVisibility.ALWAYS_VISIBLE else ScrollBarVisibility.SHOW_ON_HOVER)
  ScrollBar(
      scrollState,
      options
  )
}

@Composable
private fun horizontalScrollBar(
  scrollState: StateCell<ScrollState>,
  alwaysShowHorizontalScrollbar: Boolean,
) {
  // Same visibility rule as the vertical scrollbar, applied to horizontal dragging.
  val options = scrollBarOptions(DragDirection.HORIZONTAL, if (alwaysShowHorizontalScrollbar) ScrollBarVisibility.ALWAYS_VISIBLE else ScrollBarVisibility.SHOW_ON_HOVER)
  ScrollBar(
      scrollState,
      options
  )
}

/**
 * Registers a new entity pairing the key with the bar; NavigationBar later finds it by the
 * NavigationBar key.
 */
fun ContributionScope.editorStatusBarExtension(key: EditorViewStatusBarExtensionKeys, bar: NavigationBar) {
  new(EditorViewStatusBarExtensionEntity) {
    it[EditorViewStatusBarExtensionEntity.keyAttr] = key
    it[EditorViewStatusBarExtensionEntity.barAttr] = bar
  }
}

@Composable
fun NavigationBar(
  data: State<EditorStatusBarData>,
  requestEditorFocus: ClosureContext.() -> Unit,
) {
  boundary {
    // Looks up the entity whose key attribute is NavigationBar; when none is registered, bar is
    // null and nothing is rendered.
    val bar = EditorViewStatusBarExtensionEntity.keyAttr.entity(EditorViewStatusBarExtensionKeys.NavigationBar)?.bar
    if (bar != null) {
      bar.render(data, requestEditorFocus)
    }
  }
}
