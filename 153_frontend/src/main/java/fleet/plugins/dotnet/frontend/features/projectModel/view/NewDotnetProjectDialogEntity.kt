/*
 * Declares a dialog entity, removable from the database, that holds the solution tree item the
 * new-project dialog is opened for.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.RetractableEntity
import fleet.frontend.layout.DialogEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

interface NewDotnetProjectDialogEntity : DialogEntity, RetractableEntity {
  var solutionTreeItem: SolutionViewTreeItem
}
