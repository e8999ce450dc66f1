/*
 * Pairs an editor with the daemon services for its document. It yields null when the document has
 * no file entity, no file address, or no services.
 */
package fleet.frontend.code.daemon

import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.services.services
import fleet.common.topology.Service
import fleet.protocol.code.daemon.DaemonApi

internal object DocumentHighlightUnderCaretSubscribeForHighlightingUnderCaretClosure2 : (EditorEntity) -> Pair<EditorEntity, Set<Service<DaemonApi>>>? {
  /**
   * The file address only gates the result, and its value is ignored.
   */
  override fun invoke(editor: EditorEntity): Pair<EditorEntity, Set<Service<DaemonApi>>>? = editor.document.documentFileEntity?.fileAddress?.let {_ ->
    DaemonApi.services(editor.document)?.let { filesServices ->
      editor to filesServices
    }
  }
}
