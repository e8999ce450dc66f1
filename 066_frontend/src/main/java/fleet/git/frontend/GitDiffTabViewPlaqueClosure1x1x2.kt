/*
 * Triggers the Git revert action for one file. It puts the file's address as a context file and
 * its status entity into the handler's action context, under the files and fileStatuses keys, then
 * performs GitRevert with that context.
 */
package fleet.git.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.ui.triggers.GitActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GitDiffTabViewPlaqueClosure1x1x2(private val fileStatus: FileStatusEntity) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    scope.actionContext
      .put(FleetDataKeys.files, listOf(ContextFile(fileStatus.address, ContextFileType.File)), FleetDataKeys.files)
      .put(GitDataKeys.fileStatuses, listOf(fileStatus), GitDataKeys.fileStatuses)
      .performAction(GitActionId.GitRevert.id)
  }
}
