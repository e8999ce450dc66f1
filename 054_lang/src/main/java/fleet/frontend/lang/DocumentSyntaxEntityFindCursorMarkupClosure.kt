/*
 * Lets code read and write CursorMarkup's document through a property-reference object that casts
 * its untyped arguments.
 */
package fleet.frontend.lang

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CursorMarkup::document
internal object DocumentSyntaxEntityFindCursorMarkupClosure : MutablePropertyReference1Impl(
  CursorMarkup::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0
) {
  /**
   * A receiver that is not a CursorMarkup throws ClassCastException.
   */
  override fun get(receiver: Any?): Any? = (receiver as CursorMarkup).document

  /**
   * A null or non-DocumentEntity value fails the cast before assignment.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as CursorMarkup).document = value as DocumentEntity
  }
}
