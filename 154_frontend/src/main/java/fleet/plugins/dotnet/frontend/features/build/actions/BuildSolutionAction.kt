/*
 * Builds the "Build Solution" action from the last editor entity. It hides itself when
 * validateBuildSolutionAction rejects that entity; otherwise it sets a callback that hands the
 * "Build" command to doSolutionBuildAction.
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

fun buildSolutionAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.BuildSolution.id, "Build Solution") {
    setDefaultIcon(IconKeys.build)
    val editorEntityKey: Requirement<EditorEntity> = required(FleetDataKeys.lastEditorEntity)

    dynamic {
      // If the entity no longer resolves, the block returns early. The action is then neither
      // hidden nor given a callback.
      val editorEntity = this.getValue(editorEntityKey).takeIfExists() ?: return@dynamic
      if (!validateBuildSolutionAction(editorEntity)) {
        this.setHidden(true)
        return@dynamic
      }

      this.callback {
        // A false result makes the callback call propagate().
        if (!doSolutionBuildAction(this, editorEntity, "Build")) {
          this.propagate()
        }
      }
    }
  }
}
