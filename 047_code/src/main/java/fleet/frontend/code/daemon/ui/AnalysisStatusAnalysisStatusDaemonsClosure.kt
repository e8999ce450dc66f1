/*
 * Exposes DocumentDaemonEntity.document as a mutable property reference whose get and set cast
 * their arguments, so a receiver of any other type, or a value that is not a DocumentEntity,
 * throws ClassCastException.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AnalysisStatusAnalysisStatusDaemonsClosure : MutablePropertyReference1Impl(
  DocumentDaemonEntity::class.java,
  "document",
  "getDocument()Lfleet/common/document/DocumentEntity;",
  0,
) {
  override fun get(receiver: Any?): Any =
    (receiver as DocumentDaemonEntity).document

  override fun set(receiver: Any?, value: Any?) {
    receiver as DocumentDaemonEntity
    receiver.document = value as DocumentEntity
  }
}
