/*
 * Maps a tree item to its child on the way toward groupToIndicate, so applying it repeatedly walks
 * down the tree to that group.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

internal class TableOfContentTableOfContentSequenceClosure1x1x2x1x1(
    private val context: ElnoviaContext,
    private val groupToIndicate: SettingsGroup,
) : (TreeItem<SettingsGroup>) -> TreeItem<SettingsGroup>? {
    override fun invoke(treeItem: TreeItem<SettingsGroup>): TreeItem<SettingsGroup>? {
        val settingsGroup = treeItem.item
        return treeItem.children.invoke(context).let { children: List<TreeItem<SettingsGroup>> ->
            when {
                // Reaching the target group itself yields null, which ends the walk.
                settingsGroup == groupToIndicate -> null

                else -> children.find {
                    val child = it.item
                    // For a Subgroup S whose parentGroup is P, P matches under the root and then S
                    // matches under P; if no child matches, find returns null.
                    val isIndicated = child == groupToIndicate || (groupToIndicate is SettingsGroup.Subgroup && groupToIndicate.parentGroup == child)
                    isIndicated
                }
            }
        }
    }
}
