/*
 * Composable body that lays out a source set's dependency view inside a Column padded by 10 dp on
 * every side. The column content comes from a separately built object holding the same source set
 * and three state cells, wrapped through Runtime.closure so it is tied to those four values. All
 * emitted UI sits between enterScope and exitScope on one context, so both calls must keep
 * bracketing the Column.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmSourceSet
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x1(
  private val sourceSet: JvmSourceSet,
  private val dependenciesListState: StateCell<List<ClasspathEntry>>,
  private val dependenciesState: StateCell<SimpleEditorState>,
  private val showTestDependenciesState: StateCell<Boolean>,
): @Composable (ElnoviaContext) -> Unit {
  @Composable public override fun invoke(
    context: ElnoviaContext,
  ) {
    elnovia.impl.Runtime.enterScope(context, 308)
    val modifier: Modifier = Modifier
    val paddingSize: Int = 10
    val paddedModifier: Modifier = modifier.padding(all = paddingSize.dp)
    // Keys the column content is memoized on
    val closureKeys: Array<Any?> = arrayOf(sourceSet, dependenciesListState, dependenciesState, showTestDependenciesState)
    // The same four values go both into the keys and into the content object, so adding a captured
    // value means adding it in both places.
    val columnContent: @Composable ColumnScope.() -> Unit = elnovia.impl.Runtime.closure(closureKeys,
      JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x1x1(sourceSet, dependenciesListState, dependenciesState, showTestDependenciesState))
    context.Column(paddedModifier, content = columnContent)
    elnovia.impl.Runtime.exitScope(context)
  }
}
