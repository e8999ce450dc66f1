/*
 * Same property reference as the frontend variant, but bound to the `document` property of
 * DocumentDaemonEntity.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DocumentHighlightUnderCaretFindProblemsUnderCaretSequenceClosure : MutablePropertyReference1Impl(DocumentDaemonEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentDaemonEntity).document
  }

  /**
   * A wrong receiver type or a null value makes its cast throw.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentDaemonEntity).document = value as DocumentEntity
  }
}
