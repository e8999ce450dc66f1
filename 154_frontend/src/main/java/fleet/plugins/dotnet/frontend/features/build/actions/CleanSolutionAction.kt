/*
 * Builds the "Clean Solution" action, which reuses the build icon and the same validation as
 * Build. Its callback passes "Clean" to doSolutionBuildAction and calls propagate() when that
 * returns false.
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

fun cleanSolutionAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.CleanSolution.id, "Clean Solution") {
    setDefaultIcon(IconKeys.build)
    val editorEntityKey: Requirement<EditorEntity> = required(FleetDataKeys.lastEditorEntity)

    dynamic {
      // A missing or deleted editor entity ends the block before validation, so no callback is
      // set.
      val editorEntity = this.getValue(editorEntityKey).takeIfExists() ?: return@dynamic
      if (!validateBuildSolutionAction(editorEntity)) {
        // Hidden rather than disabled when validation fails.
        this.setHidden(true)
        return@dynamic
      }

      this.callback {
        if (!doSolutionBuildAction(this, editorEntity, "Clean")) {
          this.propagate()
        }
      }
    }
  }
}
