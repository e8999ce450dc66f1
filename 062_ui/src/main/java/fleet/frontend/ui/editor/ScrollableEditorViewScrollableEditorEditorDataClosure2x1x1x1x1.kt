/*
 * Builds the EditorData handed to the editor by layering extra meta entries onto the current
 * editor data. Each step in the chain works on the result of the one before it. The width of the
 * scrollbar area is added only when scrollbar marks are on. The bottom padding cell and the
 * horizontal scroll state are always added. A right padding for the problems view and a wrapping
 * viewport observer are each added only when their conditions hold.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.entity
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

internal class ScrollableEditorViewScrollableEditorEditorDataClosure2x1x1x1x1(
    private val editorData: State<EditorData>,
    private val verticalScrollbarAreaWidth: Dp,
    private val bottomPadding: Cell<Dp>,
    private val horizontalScrollState: StateCell<ScrollState>,
    private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
    private val editorEntity: EditorEntity?,
    private val viewportState: MutableState<EditorViewport?>
) : @Composable (ElnoviaContext) -> EditorData {
    @Composable
    override fun invoke(context: ElnoviaContext): EditorData {
        // Reading State.value in a composable makes the result follow changes to editorData.
        val it = editorData.value
        return it.let {
            if (scrollbarMarksEnabled(it)) {
                it.copy(
                    meta = it.meta.assoc(
                        key = EditorVerticalScrollbarAreaWidth,
                        value = with(context.density) { verticalScrollbarAreaWidth.roundToPx() })
                )
            } else it
        }.run {
            // Captured before the meta is replaced, so the sticky-lines observer can chain to the
            // previous observer, which may be null.
            val originalObserver = meta[EditorViewportObserverKey]

            copy(meta = meta.assoc(EditorOverscrollPadding, bottomPadding)
                .assoc(EditorHorizontalScrollState, horizontalScrollState)
                .run {
                    // `it` here is the local read from editorData, not the copy being built. A
                    // non-null problems view requires a non-null editorEntity, or the `!!` throws.
                    if (!it.softWrapEnabled &&
                        fileStatusAndProblemsView != null &&
                        ProblemsViewEntity.editorAttr.entity(editorEntity!!) != null
                    ) {
                        assoc(EditorRightPaddingWidth, problemsViewWidth)
                    } else {
                        this
                    }
                }.run {

                    // An absent setting compares as not true, so sticky lines count as off unless
                    // they are set explicitly.
                    if (it.settings[EditorSettingsKey(EditorRenderingSettingsKeys.showStickyLines)] == true)
                        assoc(
                            key = EditorViewportObserverKey,
                            value = ScrollableEditorViewScrollableEditorEditorDataClosure2x1x1x1x1x1x2x2x1(
                                originalObserver,
                                viewportState
                            )
                        )
                    else this

                })
        }
    }
}
