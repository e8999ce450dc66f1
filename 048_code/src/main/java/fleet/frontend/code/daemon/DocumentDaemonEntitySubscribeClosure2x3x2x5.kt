package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Marks the daemon entity as finished and stores the subscription error on it.
 */
internal class DocumentDaemonEntitySubscribeClosure2x3x2x5(
  private val documentDaemonEntity: DocumentDaemonEntity,
) : (ChangeScope) -> Unit {
  /**
   * Both attributes are written in the same change scope, so they are applied together.
   */
  override fun invoke(change: ChangeScope) {
    with(change) {
      documentDaemonEntity[DocumentDaemonEntity.finishedAttr] = true
      documentDaemonEntity[DocumentDaemonEntity.errorAttr] =
        "Smart Mode subscription could not be established for this file"
    }
  }
}
