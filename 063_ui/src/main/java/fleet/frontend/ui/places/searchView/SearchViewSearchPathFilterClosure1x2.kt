/*
 * Renders a folder button with a "Select Folder" tooltip that lets the user pick the search path
 * filter through a folder dialog. The button is enabled only while hasAttachedWorkspaceRoots()
 * returns true. On click it starts a saga that reads the path field's current text and resolves a
 * starting directory under the first shared workspace root. It then opens a modal folder dialog
 * and passes the same path, searcher and view on to the submit handler.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.child
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.SmallGhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.ui.components.TextInputModel

internal class SearchViewSearchPathFilterClosure1x2(
    private val pluginScope: PluginScope,
    private val path: TextInputModel,
    private val searcher: Searcher,
    private val view: SearchViewEntity,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext) {
        // The window is captured here during composition, because the onClick lambda runs later,
        // outside composition, where composition locals cannot be read.
        val window = with(context) { LocalWindowEntity.current }

        context.withTooltip("Select Folder") {
            SmallGhostButton(
                icon = IconKeys.Folder,
                enabled = hasAttachedWorkspaceRoots(),
                onClick = {
                    pluginScope.saga {
                        // Only the first root is used; with no roots this is null, and the dialog
                        // then gets a null starting directory.
                        val workspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull()
                        // The field is read once at click time, with surrounding whitespace
                        // removed.
                        val subdir = path.state.readNonReactive().content.trim()
                        // a leading '/' starts the chooser at the workspace root, otherwise at the typed subfolder
                        val filterPath: FileAddress? =
                            if (subdir.startsWith('/')) {
                                workspaceRoot?.dirAddress
                            } else {
                                // For example, " \src\main/ " trims to "\src\main/" and then to
                                // "src\main" before being resolved as a child of the root
                                // directory.
                                workspaceRoot?.dirAddress?.child(subdir.trim('/', '\\'))
                            }
                        showSelectFolderDialog(
                            window,
                            selectDir = filterPath,
                            modal = true,
                            onSubmit = SearchViewSearchPathFilterClosure1x2x1x1x1x1(path, searcher, view),
                        )
                    }
                },
            )
        }
    }
}
