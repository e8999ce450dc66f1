/*
 * Wraps performEditorHover as a suspend function value taking an editor, optional hover data and a
 * callback for markup intervals.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval
import fleet.common.document.EditorEntity
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData

/**
 * The declared function type makes the compiler check that performEditorHover matches this shape.
 */
internal val DaemonActionsDaemonActionsClosure: suspend (EditorEntity, EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit = ::performEditorHover
