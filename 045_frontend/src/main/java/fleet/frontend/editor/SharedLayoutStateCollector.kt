/*
 * Turns each (focused, visible, preview) triple into one change that writes the three flags onto
 * the shared layout; every emitted value causes its own write.
 */
package fleet.frontend.editor

import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class SharedLayoutStateCollector(private val editorSharedLayout: EditorSharedLayoutEntity): FlowCollector<Triple<Boolean, Boolean, Boolean>> {
  override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
    val (focused, visible, preview) = value
    change(UpdateSharedLayoutStateChange(editorSharedLayout, focused, visible, preview))
  }
}
