/*
 * Builds the child rows shown under one classpath entry in a JVM project model tree. Calling it
 * with a read scope turns each file of a library entry into a leaf TreeItem whose row shows a
 * link. Any other kind of entry gives an empty list. The file reaches actions through
 * FleetDataKeys.files in two ways: through focus data while the row has the cursor, or through the
 * link's own data context when it is clicked.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.name
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.withTooltip
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.LibraryClasspathEntry
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.CommonTrigger
import elnovia.model.components.TreePath
import elnovia.model.performAction
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemHeight
import elnovia.ui.text.Link

// Children of a classpath entry: one tree item per file of a library entry, nothing otherwise.
internal class JvmProjectModelDetailsJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x1(private val item: ClasspathEntry) : @Composable (ReadScope) -> List<TreeItem<Any>> {
  @Composable override fun invoke(readScope: ReadScope): List<TreeItem<Any>> {
    // The `when` subject is the private val passed to the constructor, so Kotlin can smart-cast it
    // to LibraryClasspathEntry inside the branch.
    return when(item) {
      is LibraryClasspathEntry -> {
        val files = item.files
        // Each file becomes a leaf item that uses the file as both its key and its serialization
        // key, so equal files would share a key. With expandable = false, the item is never asked
        // for children.
        files.map { file ->
          TreeItem<Any>(
            key = file,
            serializationKey = file,
            expandable = false,
            name = file.name,
          ) { path: TreePath, opts: TreeItemOpts ->
            TreeItemDecoration(
              path = path,
              opts = opts,
              colors = { itemCellColors(it) },
              modifier = Modifier.focusData {
                // Only the row under the cursor publishes its file, so actions that read focus
                // data get the focused file and not every row.
                if (opts.isCursor) {
                  put(FleetDataKeys.files, listOf(ContextFile(file, ContextFileType.File)))
                }
              }.padding(
                start = 2.dp,
                end = defaultTreeItemEndPadding(),
              ).height(defaultTreeItemHeight())
            ) { _, _, _ ->
              (this as ElnoviaContext).withTooltip(file.path.joinToString()) {
                // Clicking the name runs ShowInFileManager with FleetDataKeys.files set to just
                // this file, whatever the cursor state. The tooltip around it shows the file's
                // path parts joined with joinToString's default ", " separator.
                Link(file.name) {
                  performAction(
                    dataContext = actionContext.put(
                      FleetDataKeys.files,
                      listOf(
                        ContextFile(file, ContextFileType.File),
                      ),
                      FleetDataKeys.files,
                    ),
                    trigger = CommonTrigger.ShowInFileManager,
                  )
                }
              }
            }
          }
        }
      }

      else -> emptyList()
    }
  }
}
