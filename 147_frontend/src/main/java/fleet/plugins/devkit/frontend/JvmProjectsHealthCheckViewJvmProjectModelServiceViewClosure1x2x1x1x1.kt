package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmSourceSet
import fleet.java.protocol.LibraryClasspathEntry
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

/**
 * Content of one source set's detail column: the source set header, the switch for test dependencies and the
 * dependencies, as a tree with one node per classpath entry (a library opens onto its files) once they are loaded, or
 * the dependencies editor (its loading or error text) while there are none.
 */
internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x1x1(
  private val sourceSet: JvmSourceSet,
  private val dependenciesListState: StateCell<List<ClasspathEntry>>,
  private val dependenciesState: StateCell<SimpleEditorState>,
  private val showTestDependenciesState: StateCell<Boolean>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column as ElnoviaContext) {
      Row(content = JvmProjectsHealthCheckViewJvmProjectModelServiceViewClosure1x2x1x1x1x1(sourceSet))
      Spacer(Modifier.height(8.dp))
      Row {
        UiText("Dependencies:")
        Spacer(Modifier.width(8.dp))
        // Reading the cell subscribes this view, so toggling the checkbox redraws it; the load restarts on the same
        // change.
        val showTestDependencies = read(showTestDependenciesState)
        Checkbox(
          checked = showTestDependencies,
          onCheckedChange = { showTestDependenciesState.update { !it } },
          label = "show test dependencies"
        )
      }
      Spacer(Modifier.height(4.dp))
      val dependencies = read(dependenciesListState)
      if (dependencies.isEmpty()) {
        editorView(dependenciesState)
      }
      else {
        // Entries are keyed by their place in the classpath, which keeps two equal entries apart.
        val treeItems = dependencies.mapIndexed { index, entry ->
          val displayName = (entry as? LibraryClasspathEntry)?.name
          TreeItem<Any>(
            key = index,
            item = entry,
            expandable = entry is LibraryClasspathEntry,
            textToMatch = displayName,
            children = JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x1(entry),
            content = { path, opts ->
              TreeItemDecoration(
                path,
                opts,
                colors = JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x1,
                content = JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x2(displayName),
              )
            },
          )
        }
        // The root only holds the entries: it is hidden and drawn by nothing.
        val root = TreeItem<Any>(key = Unit, item = sourceSet, expandable = true, autoExpand = true,
                                 children = { treeItems }, content = { _, _ -> })
        treeView(treeModel(root, TreeViewOptions(showRoot = false, speedSearchOptions = SpeedSearchOptions.Default())))
      }
    }
  }
}
