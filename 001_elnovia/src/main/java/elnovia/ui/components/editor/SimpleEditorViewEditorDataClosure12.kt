/*
 * A callback taking a context and an editor-data map that does nothing when invoked.
 */
package elnovia.ui.components.editor

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal object SimpleEditorViewEditorDataClosure12 : (ElnoviaContext, BoundedOpenMap<EditorData, Any>) -> Unit {
  override fun invoke(scope: ElnoviaContext, hoverCoord: BoundedOpenMap<EditorData, Any>) {
  }
}
