/*
 * Property reference to DocumentDaemonEntity.document, readable and writable through get and set,
 * for code that must refer to the document attribute itself rather than its value.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DocumentDaemonEntityGetOrCreateDaemonEntityLookupClosure : MutablePropertyReference1Impl(
  DocumentDaemonEntity::class.java,
  "document",
  "getDocument()Lfleet/common/document/DocumentEntity;",
  0,
) {
  override fun get(receiver: Any?): Any = (receiver as DocumentDaemonEntity).document
  /**
   * The value is cast to DocumentEntity, so any other type throws ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentDaemonEntity).document = value as DocumentEntity
  }
}
