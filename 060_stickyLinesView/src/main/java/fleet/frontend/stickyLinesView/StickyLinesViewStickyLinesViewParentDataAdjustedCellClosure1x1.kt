/*
 * Builds a reduced copy of the parent editor's data for the sticky lines editor. Each invocation
 * reads the parent EditorData state and returns a copy with breakpoints hidden in settings and the
 * interval and annotation lists emptied. Several meta entries are overridden or removed, per-line
 * and hover callbacks become no-ops, initial line wrap is off and the notification callback is
 * null.
 */
package fleet.frontend.stickyLinesView

import andel.intervals.Intervals

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorOverscrollPadding
import elnovia.ui.components.editor.EditorViewportObserverKey
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.HiddenCaretsKey
import elnovia.ui.components.editor.PaintCurrentLine

/**
 * Holds only the parent state and caches nothing, so every call rebuilds the copy from the current
 * parent value.
 */
class StickyLinesViewStickyLinesViewParentDataAdjustedCellClosure1x1(val parentEditorData: State<EditorData>) : (ElnoviaContext) -> EditorData {
    override fun invoke(context: ElnoviaContext): EditorData {
        val parentData = parentEditorData.value
        // Fields not named in copy keep the parent's values; in meta three keys are set and three
        // are removed, so the copy has no gutter hover widget, viewport observer or horizontal
        // scroll state entry.
        return parentData.copy(
            // show breakpoints - false
            settings = parentData.settings.assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false),
            // clear interlines
            interlines = Intervals.droppingCollapsed().empty(),
            // clear passive markup
            markup = Intervals.droppingCollapsed().empty(),
            annotationList = emptyList(),
            breakpointList = Intervals.droppingCollapsed().empty(),
            annotationMap = emptyList(),

            meta = parentData.meta
                .assoc(EditorOverscrollPadding, Cell.Constant(0.dp))
                .assoc(PaintCurrentLine, false)
                .assoc(HiddenCaretsKey, true)
                .dissoc(GutterHoverWidget)
                .dissoc(EditorViewportObserverKey)
                .dissoc(EditorHorizontalScrollState),

            // no-op handlers
            gutterHover = { _, _, _ -> },
            interline = { _, _ -> },
            postlineList = { _, _ -> },
            openMap = { },

            // sticky editor line wrap
            initialLineWrap = false,

            // no hover markup
            hoverMarkupFromServer = { _, _ -> },

            editorNotificationProviderCallback = null,
        )
    }
}
