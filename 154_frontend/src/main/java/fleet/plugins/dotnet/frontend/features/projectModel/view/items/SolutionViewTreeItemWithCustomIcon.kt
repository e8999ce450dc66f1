/*
 * Lets a node supply its own themed icon key.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import elnovia.model.ThemeKey

interface SolutionViewTreeItemWithCustomIcon : SolutionViewTreeItem {
  val icon: ThemeKey<String>
}
