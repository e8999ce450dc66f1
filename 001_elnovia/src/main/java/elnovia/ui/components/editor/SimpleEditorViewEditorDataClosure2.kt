/*
 * An interline callback that does nothing; the map argument may be null, and either way no work is
 * done.
 */
package elnovia.ui.components.editor

import andel.lines.Interline
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal object SimpleEditorViewEditorDataClosure2 : (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>?) -> Unit {
  override fun invoke(scope: ElnoviaContext, interline: Interline, key: BoundedOpenMap<EditorData, Any>?) {
  }
}
