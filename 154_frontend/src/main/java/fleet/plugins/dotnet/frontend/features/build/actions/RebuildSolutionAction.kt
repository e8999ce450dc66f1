/*
 * Builds the "Rebuild Solution" action, which follows the Build and Clean pattern. It uses the
 * same validation and hiding, then has a callback that passes "Rebuild" to doSolutionBuildAction.
 */
package fleet.plugins.dotnet.frontend.features.build.actions

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import elnovia.model.Action
import elnovia.model.Requirement
import elnovia.model.buildAction

fun rebuildSolutionAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.RebuildSolution.id, "Rebuild Solution") {
    setDefaultIcon(IconKeys.build)
    val editorEntityKey: Requirement<EditorEntity> = required(FleetDataKeys.lastEditorEntity)

    dynamic {
      // Without a live editor entity, the block exits and leaves the action's visibility
      // untouched.
      val editorEntity = this.getValue(editorEntityKey).takeIfExists() ?: return@dynamic
      if (!validateBuildSolutionAction(editorEntity)) {
        this.setHidden(true)
        return@dynamic
      }

      this.callback {
        // propagate() is called only when doSolutionBuildAction reports false.
        if (!doSolutionBuildAction(this, editorEntity, "Rebuild")) {
          this.propagate()
        }
      }
    }
  }
}
