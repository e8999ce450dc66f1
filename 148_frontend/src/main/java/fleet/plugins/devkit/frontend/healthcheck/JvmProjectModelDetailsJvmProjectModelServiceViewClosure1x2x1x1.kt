/*
 * Renders one source set's dependency view inside a scroll context. Invoking it lays out a Column
 * padded by 10 dp, and the Column's content is another closure built from the same source set and
 * the three state cells. Those cells are passed through unchanged, so the inner content works on
 * the same shared state cells as whoever built this closure.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmSourceSet
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1(
  private val sourceSet: JvmSourceSet,
  private val dependenciesListState: StateCell<List<ClasspathEntry>>,
  private val dependenciesState: StateCell<SimpleEditorState>,
  private val showTestDependenciesState: StateCell<Boolean>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(scroll: ElnoviaContext) {
    scroll.Column(
      modifier = Modifier.padding(10.dp),
      content = JvmProjectModelDetailsJvmProjectModelServiceViewClosure1x2x1x1x1(
        sourceSet,
        dependenciesListState,
        dependenciesState,
        showTestDependenciesState,
      )
    )
  }
}
