/*
 * A postline callback that does nothing: the list of Long-and-Postline pairs and the nullable map
 * are ignored, even when empty.
 */
package elnovia.ui.components.editor

import andel.lines.Postline
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal object SimpleEditorViewEditorDataClosure7 : (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>?) -> Unit {
  override fun invoke(scope: ElnoviaContext, postlines: List<Pair<Long, Postline>>, key: BoundedOpenMap<EditorData, Any>?) {
  }
}
