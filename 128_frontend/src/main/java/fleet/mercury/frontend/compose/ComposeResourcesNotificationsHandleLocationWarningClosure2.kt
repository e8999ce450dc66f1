/*
 * Handles a notification action by launching a coroutine in the Mercury plugin's scope that pastes
 * each group of files into its mapped parent directory and reveals them in the files tree; the
 * handler scope and entity go unused.
 */
package fleet.mercury.frontend.compose

import fleet.api.FileAddress
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.findPluginScope
import fleet.mercury.frontend.MercuryPlugin
import fleet.plugins.misc.frontend.clipboard.pasteFilesAndRevealInFilesTree
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/**
 * Keys of pairs are target directories and values are the files pasted there; an empty map
 * launches a coroutine that does nothing.
 */
internal class ComposeResourcesNotificationsHandleLocationWarningClosure2(private val pairs: Map<FileAddress, List<FileAddress>>) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, entity: NotificationEntity) {
    // Work runs in the plugin's scope, so invoke returns before any paste finishes.
    findPluginScope(MercuryPlugin).launch {
      // Move each group of files into its expected parent directory as a cut-and-paste
      pairs.forEach { (expectedParent, files) ->
        pasteFilesAndRevealInFilesTree(files, expectedParent, true)
      }
    }
  }
}
