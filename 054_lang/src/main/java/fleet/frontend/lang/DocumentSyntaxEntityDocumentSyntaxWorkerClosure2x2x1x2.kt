/*
 * Property reference for DocumentSyntaxEntity.document; get and set cast their arguments, so a
 * receiver of any other type fails with a ClassCastException.
 */
package fleet.frontend.lang

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DocumentSyntaxEntityDocumentSyntaxWorkerClosure2x2x1x2 : MutablePropertyReference1Impl(
  DocumentSyntaxEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as DocumentSyntaxEntity).document

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentSyntaxEntity).document = value as DocumentEntity
  }
}
