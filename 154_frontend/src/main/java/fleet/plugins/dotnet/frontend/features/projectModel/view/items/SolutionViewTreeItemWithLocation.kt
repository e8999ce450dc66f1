/*
 * Gives a node a file address on disk.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.FileAddress

interface SolutionViewTreeItemWithLocation : SolutionViewTreeItem {
  val address: FileAddress
}
