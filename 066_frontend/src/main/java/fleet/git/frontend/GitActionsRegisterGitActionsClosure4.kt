/*
 * Presents a file-history action for the files in context: it maps each file's address to the
 * repository holding it and offers a callback only when at least one file resolves to a
 * repository.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object GitActionsRegisterGitActionsClosure4 : (ActionBuilder) -> Presenter {

  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.setDefaultIcon(IconKeys.Vcs.history)
    buildAction.tags(GIT_ACTION_TAG)
    buildAction.required(GitActionsDataKeys.anyRepositoryEntityKey)
    val window = buildAction.required(FleetDataKeys.window)
    val files = buildAction.required(FleetDataKeys.files)
    return buildAction.dynamic {
      val contextFiles = getValue(files)
      // Files that don't belong to any repository are skipped
      val filesToRepositories: Map<FileAddress, RepositoryEntity> =
        contextFiles
          .map {
            it.fileAddress
          }
          .mapNotNull { file ->
            getRepository(file)?.let {
              file to it
            }
          }
          .toMap()
      if (filesToRepositories.isNotEmpty()) {
        callback {
          // The history view is opened in a newly launched coroutine, so the callback returns
          // without waiting for it.
          coroutineScope.launch {
            showFileHistory(getValue(window), filesToRepositories)
          }
        }
      }
    }
  }
}
