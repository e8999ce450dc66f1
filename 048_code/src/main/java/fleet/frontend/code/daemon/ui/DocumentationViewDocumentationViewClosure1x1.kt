/*
 * Records on a documentation entity how many fixes the backend returned. It writes
 * fixesFromBackend.size to fixesCountAttr inside a change.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.code.documentation.BaseDocEntity

internal class DocumentationViewDocumentationViewClosure1x1(
  private val popupEntity: BaseDocEntity,
  private val fixesFromBackend: List<DaemonFix>
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The write happens only when takeIfExists gives a non-null entity, otherwise the change does
    // nothing. An empty list writes 0.
    popupEntity.takeIfExists()?.let {
      change.set(it, BaseDocEntity.fixesCountAttr, fixesFromBackend.size)
    }
  }
}
