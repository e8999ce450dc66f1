/*
 * Inside the given change scope, creates a new JenvDocumentEntity that points at the supplied
 * document, and returns it as the resulting entity.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.DocumentEntity

internal object JavaToolchainJavaToolchainClosure2 : (ChangeScope, DocumentEntity) -> Entity {
  override fun invoke(changeScope: ChangeScope, document: DocumentEntity): Entity =
    with(changeScope) {
      JenvDocumentEntity.new { entity ->
        entity[JenvDocumentEntity.DocumentAttr] = document
      }
    }
}
