/*
 * Adapts UpdateSharedLayoutState to a plain ChangeScope change by handing it to shared.
 * SharedLayoutStateCollector builds one per emitted triple and passes it to change, with the three
 * flags unchanged.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.shared

internal class UpdateSharedLayoutStateChange(private val editorSharedLayout: EditorSharedLayoutEntity,
                                             private val focused: Boolean,
                                             private val visible: Boolean,
                                             private val preview: Boolean) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared(UpdateSharedLayoutState(editorSharedLayout, focused, visible, preview))
  }
}
