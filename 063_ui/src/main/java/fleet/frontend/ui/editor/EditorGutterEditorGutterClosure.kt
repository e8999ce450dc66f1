/*
 * Reports, for any context argument, whether the current editor data has a GutterDisabled meta
 * entry; the argument itself is never read.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class EditorGutterEditorGutterClosure(
  private val editorDataState: State<EditorData>
) : Function1<ElnoviaContext, Boolean> {
  override fun invoke(memo: ElnoviaContext): Boolean {
    return editorDataState.value.meta[GutterDisabled] != null
  }
}
