/*
 * A gutter-widget callback that ignores its context, widget, Long value and map, doing nothing
 * when invoked.
 */
package elnovia.ui.components.editor

import andel.lines.GutterWidget
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal object SimpleEditorViewEditorDataClosure11 : (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  override fun invoke(scope: ElnoviaContext, widget: GutterWidget, hi: Long, key: BoundedOpenMap<EditorData, Any>) {
  }
}
