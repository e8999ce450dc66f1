/*
 * A presenter that registers a revert callback: it reverts the editor's file content when an
 * editor is present, and otherwise reverts the window's selected files. The fallback is offered
 * only if no repository is locked, and all returns true when there are no repositories. With no
 * editor and a locked repository, no callback is registered.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFile
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure15x1(
  private val editorEntity: Requirement<EditorEntity?>,
  private val pluginScope: PluginScope,
  private val windowEntityRequirement: Requirement<WindowEntity>,
  private val fileStatusEntitiesRequirement: Requirement<List<FileStatusEntity>?>,
  private val filesRequirement: Requirement<List<ContextFile>?>,
) : (PresenterScope) -> Unit {
  override operator fun invoke(scope: PresenterScope) {
    val editor = scope.getValue(editorEntity)
    if (editor != null) {
      scope.callback {
        coroutineScope.launch {
          revertFileContent(pluginScope, editor)
        }
      }
    } else if (repositories().all { !it.locked }) {
      // reverting files is only offered while no repository is locked
      scope.callback {
        coroutineScope.launch {
          // These values are read from the callback's scope at click time, not when the presenter
          // runs.
          val window = this@callback.getValue(windowEntityRequirement)
          val fileStatusEntities = this@callback.getValue(fileStatusEntitiesRequirement)
          // A null file list stays null, and other lists become file addresses.
          val files = this@callback.getValue(filesRequirement)?.map { it.fileAddress }
          revert(window, fileStatusEntities, files)
        }
      }
    }
  }
}
