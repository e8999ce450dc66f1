/*
 * Exposes performEditorHover as a suspend function object; each call forwards the editor, the
 * hover data and the markup-list callback.
 */
package fleet.frontend.debug

import andel.intervals.Interval
import fleet.common.document.EditorEntity
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData

internal object DebugActionsInstallDebugActionsClosure : suspend (EditorEntity, EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit by ::performEditorHover
