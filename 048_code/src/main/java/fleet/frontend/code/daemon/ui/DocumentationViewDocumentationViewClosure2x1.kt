/*
 * Closes the captured documentation entity by passing the supplied change scope to its close
 * method.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.code.documentation.BaseDocEntity

internal class DocumentationViewDocumentationViewClosure2x1(private val popupEntity: BaseDocEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    popupEntity.close(changeScope)
  }
}
