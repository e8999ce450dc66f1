/*
 * Callback that removes the given message params from the client's shownNotifications collection.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.MessageParams

internal class LspLanguageClientShowMessageClosure1x2(
  private val client: LspLanguageClient,
  private val messageParams: MessageParams,
) : () -> Unit {
  override fun invoke() {
    client.shownNotifications.remove(messageParams)
  }
}
