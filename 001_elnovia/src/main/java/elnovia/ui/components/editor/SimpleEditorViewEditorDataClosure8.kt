/*
 * A fold renderer that draws nothing; invoking it has no effect.
 */
package elnovia.ui.components.editor

import andel.lines.Fold
import elnovia.ElnoviaContext

internal object SimpleEditorViewEditorDataClosure8 : (ElnoviaContext, Fold) -> Unit {
  override fun invoke(scope: ElnoviaContext, fold: Fold) {
  }
}
