/*
 * Exposes DocumentFrontendMarkupEntity.document as a mutable property reference; get and set cast
 * the receiver, and set also casts the value to DocumentEntity, so a mismatched type throws
 * ClassCastException.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.DocumentEntity
import fleet.frontend.code.DocumentFrontendMarkupEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AnalysisStatusAnalysisStatusValueFrontendMarkupClosure1x1 : MutablePropertyReference1Impl(
  DocumentFrontendMarkupEntity::class.java,
  "document",
  "getDocument()Lfleet/common/document/DocumentEntity;",
  0,
) {
  override fun get(receiver: Any?): Any =
    (receiver as DocumentFrontendMarkupEntity).document

  override fun set(receiver: Any?, value: Any?) {
    receiver as DocumentFrontendMarkupEntity
    receiver.document = value as DocumentEntity
  }
}
