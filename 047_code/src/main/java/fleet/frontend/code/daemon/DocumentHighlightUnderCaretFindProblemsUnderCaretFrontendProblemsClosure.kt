/*
 * Exposes the `document` property of DocumentFrontendMarkupEntity as a mutable property reference,
 * so generic code can read or replace a markup entity's document through get and set.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.frontend.code.DocumentFrontendMarkupEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DocumentHighlightUnderCaretFindProblemsUnderCaretFrontendProblemsClosure : MutablePropertyReference1Impl(DocumentFrontendMarkupEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentFrontendMarkupEntity).document
  }

  /**
   * The receiver must be a DocumentFrontendMarkupEntity and the value a non-null DocumentEntity,
   * or a cast fails.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentFrontendMarkupEntity).document = value as DocumentEntity
  }
}
