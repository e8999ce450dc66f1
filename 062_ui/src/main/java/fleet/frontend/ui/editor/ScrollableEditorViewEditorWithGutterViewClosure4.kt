package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.overlay.OverlayHost
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorMinWidthKey
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.GutterWidth
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.InterlineHostKeyEditorDataKey
import elnovia.ui.components.editor.paragraphMonospacedFontMetrics
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary

/**
 * Builds the gutter and the horizontally scrollable editor inside one overlay host, sharing focus
 * state between them.
 */
internal class ScrollableEditorViewEditorWithGutterViewClosure4(
  private val gutterExtenderProvider: GutterExtenderProvider?,
  private val editorDataState: State<EditorData>,
  private val gutterSide: GutterSide,
  private val interlineHostKey: InterlineHostKey,
  private val editorModel: EditorModel,
  private val editorFocusRequester: FocusRequester,
  private val editorId: EditorID,
  private val overrideInputMethodHandler: InputMethodHandler?,
  private val gutterLayout: AtomicReference<GutterLayout?>,
  private val editorFocusState: MutableState<FocusState?>,
) : @Composable (ElnoviaContext) -> Unit {

    /**
     * The gutter falls back to the Git gutter provider only when none is passed in; singleOrNull
     * gives null for zero or several entities, and the gutter is then built with no extender.
     */
    @Composable override fun invoke(context: ElnoviaContext) {
        // Renders the gutter and publishes its layout for the editor content below
        val gutterContent: @Composable ElnoviaContext.() -> Unit = {
            val localGutterProvider: GutterExtenderProvider? = gutterExtenderProvider ?: GitGutterProviderEntity.singleOrNull()?.gitGutterProvider
            val gutterFocusHandler = ScrollableEditorViewEditorWithGutterViewGutterContentClosure4x1x1(editorFocusState)
            val extender: GutterExtender? = localGutterProvider?.let { provider -> with(provider) { provide(editorDataState) } }
            gutterLayout.set(EditorGutter(editorDataState, gutterSide, gutterFocusHandler, extender, Modifier.focusTarget()))
        }
        // The width the text was last given with soft wraps on; kept here, as the text's view is made anew once they are off.
        val wrapWidth = remember { mutableStateOf<Dp?>(null) }
        // Memoized so the horizontal scroll position survives re-invocation instead of resetting
        // on each render.
        val horizontalOffsetState: StateCell<ScrollState>? =
            context.memo(ScrollableEditorViewEditorWithGutterViewHorizontalScrollStateClosure4x1(editorDataState))
        // The text's view is made anew as soft wraps go on or off (it leaves or enters the horizontal scroll), and its
        // focus goes with the old one: an editor that had the focus takes it again.
        val hadFocus = editorFocusState.value?.hasFocus == true
        LaunchedEffect(editorDataState.value.softWrapEnabled) { if (hadFocus) editorFocusRequester.requestFocus() }
        val editorContent: @Composable ElnoviaContext.() -> Unit = {
            withScrollCore(ScrollDirection.HORIZONTAL, horizontalOffsetState) {
                boundary {
                    val data: EditorData = editorDataState.value
                    // The gutter layout must already have been set by the gutter content
                    val layout: GutterLayout = gutterLayout.get()
                        ?: throw UninitializedPropertyAccessException("lateinit property gutterLayout has not been initialized")
                    // The editor learns about the gutter only through these meta entries; the
                    // layout, side, width and interline host key are added on top of the incoming
                    // meta.
                    val meta2 = data.meta.assoc(GutterLayout, layout).assoc(GutterSide, gutterSide)
                    // The shared reference is read a second time here; the width stored in the
                    // meta comes from this read, not from the layout stored under GutterLayout.
                    val layout2: GutterLayout = gutterLayout.get()
                        ?: throw UninitializedPropertyAccessException("lateinit property gutterLayout has not been initialized")
                    val editorData: EditorData = data.copy(
                        meta = meta2.assoc(GutterWidth, layout2.width).assoc(InterlineHostKeyEditorDataKey, interlineHostKey)
                    )
                    // Without an EditorMinWidthKey entry in the meta, no minimum-width constraint
                    // is applied and the focus modifiers go onto a plain Modifier.
                    val leadingLensModifier: Modifier = editorData.meta.get(EditorMinWidthKey)?.let { Modifier.widthIn(min = it) } ?: Modifier
                    // With soft wraps on, the lines layout (whose lines the text's rows and the gutter's numbers follow)
                    // wraps at the width the text is given, and wraps nowhere once they are off: the text wrapped by
                    // itself, and the gutter beside it numbered its rows one by one.
                    val density = LocalDensity.current
                    LaunchedEffect(data.linesCacheResizer, data.softWrapEnabled, wrapWidth.value) {
                        val width = wrapWidth.value ?: return@LaunchedEffect
                        data.linesCacheResizer.resize(if (data.softWrapEnabled) width else Dp.Infinity, density, bindings, paragraphMonospacedFontMetrics(data.theme[TextStyleKeys.code]))
                    }
                    Editor(
                        editorData,
                        editorModel,
                        leadingLensModifier
                            .layout { measurable, constraints ->
                                if (constraints.hasBoundedWidth) wrapWidth.value = constraints.maxWidth.toDp()
                                measurable.measure(constraints).run { layout(width, height) { place(0, 0) } }
                            }
                            .focusRequester(editorFocusRequester)
                            .onFocusChanged(ScrollableEditorViewEditorWithGutterViewEditorContentClosure4x1x1x1x2(editorFocusState)),
                        editorId,
                        overrideInputMethodHandler
                    )
                }
            }
        }
        // The same interlineHostKey is written into the editor meta, tying the editor to this
        // overlay host.
        context.OverlayHost(
            interlineHostKey,
            content = ScrollableEditorViewEditorWithGutterViewClosure4x1(gutterContent, editorContent, gutterSide)
        )
    }
}
