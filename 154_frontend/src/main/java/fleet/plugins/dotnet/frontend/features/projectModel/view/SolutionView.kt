/*
 * Wraps an entity id as a solution view entity with two optional attributes: a tree item being
 * renamed, which is held transiently, and a project model node to select. Renaming starts by
 * setting that item inside a change scope. The second startRenaming overload only forwards to the
 * form that takes the scope as receiver.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

data class SolutionView(override val eid: Int) : Entity {
  companion object : EntityType<SolutionView>(SolutionView::class, ::SolutionView) {
    val RenamingItemAttr = optionalTransient<SolutionViewTreeItem>("renamingItem")
    val TargetToSelectAttr = optionalRef<ProjectModelNodeEntity>("targetToSelect")
  }

  val renamingItem: SolutionViewTreeItem? by RenamingItemAttr

  val targetToSelect: ProjectModelNodeEntity? by TargetToSelectAttr

  /**
   * Since the attribute holds a single value, setting it replaces any item already being renamed.
   */
  fun ChangeScope.startRenaming(item: SolutionViewTreeItem) {
    set(this@SolutionView, RenamingItemAttr, item)
  }

  /** The same, for calls that pass the change scope first. */
  @JvmName("startRenamingIn")
  fun startRenaming(changeScope: ChangeScope, item: SolutionViewTreeItem) {
    changeScope.startRenaming(item)
  }
}
