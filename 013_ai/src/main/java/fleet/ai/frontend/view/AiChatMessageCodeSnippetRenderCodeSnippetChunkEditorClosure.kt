/*
 * Exposes EditorEntity.document as a mutable property reference. Get and set cast the untyped
 * receiver to EditorEntity, and set casts the value to DocumentEntity, so a wrong type throws
 * ClassCastException.
 */
package fleet.ai.frontend.view

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AiChatMessageCodeSnippetRenderCodeSnippetChunkEditorClosure : MutablePropertyReference1Impl(
  EditorEntity::class.java,
  "document",
  "getDocument()Lfleet/common/document/DocumentEntity;",
  0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as EditorEntity).document
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as EditorEntity).document = value as DocumentEntity
  }
}
