/*
 * Gives untyped get and set access to the taggedFileAddress property of OpenedTaggedDocument, so
 * code holding only this reference can read or assign it.
 */
package fleet.common.document

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to OpenedTaggedDocument::taggedFileAddress.
internal object SharedOpenedFileEntityOpenTextDocumentsClosure2x1 : MutablePropertyReference1Impl(
  OpenedTaggedDocument::class.java, "taggedFileAddress",
  "getTaggedFileAddress()Lfleet/common/document/TaggedFileAddress;", 0,
) {
  override fun get(receiver: Any?): Any? = (receiver as OpenedTaggedDocument).taggedFileAddress

  /**
   * A receiver or value of another type, or a null value, makes the cast throw.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as OpenedTaggedDocument).taggedFileAddress = value as TaggedFileAddress
  }
}
