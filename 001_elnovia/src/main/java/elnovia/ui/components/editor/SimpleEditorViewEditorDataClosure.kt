/*
 * A renderer for inlays that draws nothing; invoking it has no effect.
 */
package elnovia.ui.components.editor

import andel.lines.Inlay
import elnovia.ElnoviaContext

internal object SimpleEditorViewEditorDataClosure : (ElnoviaContext, Inlay) -> Unit {
  override fun invoke(scope: ElnoviaContext, inlay: Inlay) {
  }
}
