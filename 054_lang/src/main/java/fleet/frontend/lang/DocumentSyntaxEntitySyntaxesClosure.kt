/*
 * Wraps DocumentSyntaxEntity's document property as a singleton mutable property reference, with
 * reads and writes going through casts of the untyped arguments.
 */
package fleet.frontend.lang

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to DocumentSyntaxEntity::document
internal object DocumentSyntaxEntitySyntaxesClosure : MutablePropertyReference1Impl(
  DocumentSyntaxEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0
) {
  /**
   * Returns the stored DocumentEntity typed as Any?, and a receiver of another type throws
   * ClassCastException.
   */
  override fun get(receiver: Any?): Any? = (receiver as DocumentSyntaxEntity).document

  /**
   * Assigns the document directly, and passing null or another type throws before the field
   * changes.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentSyntaxEntity).document = value as DocumentEntity
  }
}
