/*
 * Returns the current wall-clock time in whole seconds, ignoring the context; 1999 ms gives 1.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

internal object EditorEntityViewEditorDataSecondsCellForPostlinesRenderingClosure : (ElnoviaContext) -> Long {
  override fun invoke(context: ElnoviaContext): Long = System.currentTimeMillis() / 1000
}
