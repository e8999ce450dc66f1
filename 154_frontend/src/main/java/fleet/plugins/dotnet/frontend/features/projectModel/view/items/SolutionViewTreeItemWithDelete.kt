/*
 * Empty marker that flags a node as deletable.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

interface SolutionViewTreeItemWithDelete : SolutionViewTreeItem
