/*
 * Presents a Run Current File action for the editor from the last-editor data key, or else from
 * the last shown editor view, and only while that editor is visible. Its callback starts a saga
 * that looks up a run configuration for the editor's document. If none is found, it posts an error
 * notification whose text depends on whether the document is a scratch document. Otherwise it runs
 * that configuration with the current-file origin.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.isScratch
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.run.impl.currentFileRunConfig
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class RunActionsInstallRunActionsClosure1x3(private val contributionScope: ContributionScope) : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.nameAliases("Run Current File")
    val lastEditor = action.optional(FleetDataKeys.lastEditorEntity)
    return action.dynamic {
      // A missing or deleted editor from the data key falls through to the editor of the last
      // shown editor view.
      val editor = getValue(lastEditor).takeIfExists()
                   ?: (lastShownView(editorViewTypeId)?.userEntity as EditorLayoutEntity?)?.editor
      if (editor != null) {
        if (editor.visible) {
          callback {
            saga(contributionScope.contributorScope, editor) {
              val runConfig = currentFileRunConfig(editor.document)
              if (runConfig == null) {
                // return@saga ends the saga right after the notification, so runConfigNode is
                // reached only with a non-null configuration.
                return@saga change {
                  if (editor.document.isScratch()) {
                    createErrorNotification(this, "Failed to run current file because it is temporary.")
                  } else {
                    createErrorNotification(this, "Failed to run current file because no suitable configuration was found.")
                  }
                }
              }
              runConfigNode(runConfig, false, RunOrigin.CURRENT_FILE)
            }
          }
        }
      }
    }
  }
}
