/*
 * Declares a dialog entity that is both a legacy dialog and retractable, and carries one solution
 * tree item as its own attribute.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.RetractableEntity

import fleet.frontend.layout.LegacyDialogEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

interface NewDotnetProjectDialogEntity : LegacyDialogEntity, RetractableEntity {
  var solutionTreeItem: SolutionViewTreeItem
}
