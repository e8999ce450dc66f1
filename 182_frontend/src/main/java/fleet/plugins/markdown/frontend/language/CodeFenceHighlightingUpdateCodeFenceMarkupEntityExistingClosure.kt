package fleet.plugins.markdown.frontend.language

import fleet.common.document.DocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to MarkdownCodeFenceMarkupEntity.document
internal object CodeFenceHighlightingUpdateCodeFenceMarkupEntityExistingClosure : MutablePropertyReference1Impl(
  MarkdownCodeFenceMarkupEntity::class.java,
  "document",
  "getDocument()Lfleet/common/document/DocumentEntity;",
  0
) {
  /**
   * Casts the receiver, so any value that is not a MarkdownCodeFenceMarkupEntity throws
   * ClassCastException.
   */
  override fun get(receiver: Any?): Any? = (receiver as MarkdownCodeFenceMarkupEntity).document

  /**
   * Writes back through the same cast, and a value that is not a DocumentEntity also throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as MarkdownCodeFenceMarkupEntity).document = value as DocumentEntity
  }
}
