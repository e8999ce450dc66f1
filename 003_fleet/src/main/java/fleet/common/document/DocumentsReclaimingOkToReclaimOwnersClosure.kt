/*
 * Provides a reflective mutable property reference for DocumentRetainerEntity.document, reading
 * and writing the property by casting the receiver.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DocumentsReclaimingOkToReclaimOwnersClosure :
  MutablePropertyReference1Impl(DocumentRetainerEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {

  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentRetainerEntity).document
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentRetainerEntity).document = value as DocumentEntity
  }
}
