/*
 * Turns one classpath entry into the child rows of a tree: a library entry yields one leaf row per
 * file, and any other entry yields none. Each row shows the file name as a link, with a tooltip of
 * the file's path segments joined together. Clicking the link runs the ShowInFileManager action
 * with the file under FleetDataKeys.files. The row under the cursor also publishes the same file
 * as focus data, so actions run on that row see it.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.getName
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.withTooltip
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.LibraryClasspathEntry
import elnovia.ReadScope
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemHeight
import elnovia.ui.text.Link

/**
 * The ReadScope given to invoke must also be an ElnoviaContext, because the tooltip code casts it
 * and the cast throws otherwise.
 */
internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x1(val item: ClasspathEntry) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<Any>> =
    // Only library entries list their files as child items.
    if (item is LibraryClasspathEntry) {
      // Each file serves as both the id and the value of its row, and hasChildren=false keeps
      // these rows from expanding.
      item.files.map(transform={ file ->
      TreeItem(id=file,
        value=file,
        hasChildren=false,
        name=file.getName(),
        builder={ path, opts ->
          TreeItemDecoration(path=path,
            opts=opts,
            colors={ itemCellColors(it) },
            modifier=Modifier.focusData {
              // Only the cursor row adds focus data, so rows without the cursor contribute no file
              // to FleetDataKeys.files.
              if (opts.isCursor) {
                put(FleetDataKeys.files, listOf(ContextFile(file, ContextFileType.File)))
              }
            }.padding(start=2.dp,
              end=defaultTreeItemEndPadding()).height(defaultTreeItemHeight()),
            content={ _, _, _ ->
              (readScope as ElnoviaContext).withTooltip(tooltip=file.path.joinToString(),
                content={
                  Link(text=file.getName(),
                    onAction={
                      performAction(actionContext.put(FleetDataKeys.files, listOf(ContextFile(file, ContextFileType.File)), FleetDataKeys.files), CommonTrigger.ShowInFileManager)
                    })
                })
            })
        })
      })
    }
    else {
      // A non-library entry gets no children.
      emptyList()
    }
}
