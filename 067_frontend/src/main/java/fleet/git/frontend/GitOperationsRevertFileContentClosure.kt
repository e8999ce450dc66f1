/*
 * Mutable property reference to GitDocumentHeadDiff.document that reads and writes the field
 * through casts. A receiver of another type, or a non-DocumentEntity value, throws
 * ClassCastException.
 */
package fleet.git.frontend

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GitOperationsRevertFileContentClosure : MutablePropertyReference1Impl(
  GitDocumentHeadDiff::class.java,
  "document",
  "getDocument()Lfleet/common/document/DocumentEntity;",
  0,
) {
  override fun get(`this`: Any?): Any? = (`this` as GitDocumentHeadDiff).document

  override fun set(`this`: Any?, value: Any?) {
    `this` as GitDocumentHeadDiff
    `this`.document = value as DocumentEntity
  }
}
