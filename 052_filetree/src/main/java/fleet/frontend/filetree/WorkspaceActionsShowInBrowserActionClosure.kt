/*
 * Builds the action that opens the selected local files in the web browser. It sets an alias, a
 * tag and a shortcut, declares the selected files and the window as required data, and returns a
 * dynamic presenter whose block reads their current values.
 */
package fleet.frontend.filetree

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.isOnLocalMachine
import fleet.frontend.ui.gotoPanel.REVEAL_IN_EXTERNAL_ACTION_TAG
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.openUrl

internal object WorkspaceActionsShowInBrowserActionClosure : (ActionBuilder) -> Presenter {
    override fun invoke(builder: ActionBuilder): Presenter {
        builder.nameAliases("Show in Browser")
        builder.tags(REVEAL_IN_EXTERNAL_ACTION_TAG)
        builder.shortcut(CommonTrigger.ShowInBrowser)
        val files = builder.required(FleetDataKeys.files)
        val window = builder.required(CommonDataKeys.windowManagerActionDataKey)
        return builder.dynamic {
            // Only local files that the browser can open are offered
            val localFiles = getValue(files)
                .filter { it.fileAddress.isOnLocalMachine() && it.fileAddress.canOpenInBrowser() }
                .map { it.fileAddress.path.toNio() }
            // When no file passes the filter, the block sets no callback.
            if (localFiles.isNotEmpty()) {
                callback {
                    coroutineScope.launch {
                        // Each path becomes a file URI, then a URL string, and is opened through
                        // the window one file at a time in list order, inside the launched
                        // coroutine.
                        localFiles.forEach { file ->
                            getValue(window).openUrl(file.toUri().toURL().toString())
                        }
                    }
                }
            }
        }
    }
}
