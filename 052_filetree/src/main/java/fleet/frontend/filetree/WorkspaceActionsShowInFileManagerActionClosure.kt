/*
 * Builds the action that reveals the selected local files in the system file manager. It requires
 * the file manager and the selected files, adds two tags and binds a shortcut. Its dynamic
 * presenter keeps only the local files and, if any remain, names the action after the file
 * manager. It then sets a callback that reveals each file inside a saga on the coroutine scope.
 */
package fleet.frontend.filetree

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.isOnLocalMachine
import fleet.frontend.ui.gotoPanel.REVEAL_IN_EXTERNAL_ACTION_TAG
import fleet.kernel.saga
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.getDisplayName
import elnovia.windowManagement.extensions.revealFileInManager

internal object WorkspaceActionsShowInFileManagerActionClosure : (ActionBuilder) -> Presenter {
    override fun invoke(builder: ActionBuilder): Presenter {
        val fileManager = builder.required(CommonDataKeys.fileManagerActionDataKey)

        val files = builder.required(FleetDataKeys.files)
        builder.tags(REVEAL_IN_EXTERNAL_ACTION_TAG, SUPERVISOR_TAG)
        builder.shortcut(CommonTrigger.ShowInFileManager)

        return builder.dynamic {
            // Unlike the browser action, this filter does not check whether a file can open in a
            // browser.
            val localFiles = getValue(files)
                .filter { it.fileAddress.isOnLocalMachine() }
                .map { it.fileAddress.path.toNio() }
            if (localFiles.isNotEmpty()) {
                // The name and aliases are derived from the display name: a manager shown as X
                // gives "Open in X" plus "Show in X", "Reveal in X" and "Select in X".
                val fileManagerName = getValue(fileManager).getDisplayName()
                name = "Open in $fileManagerName"
                aliases = listOf("Show in $fileManagerName", "Reveal in $fileManagerName", "Select in $fileManagerName")
                callback {
                    coroutineScope.saga {
                        localFiles.forEach { file ->
                            getValue(fileManager).revealFileInManager(file)
                        }
                    }
                }
            }
        }
    }
}
