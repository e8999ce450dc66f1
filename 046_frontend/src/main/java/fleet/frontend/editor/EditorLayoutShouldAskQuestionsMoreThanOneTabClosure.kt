/*
 * Gives read and write access to an editor's document through a reflective property reference.
 */
package fleet.frontend.editor

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the EditorEntity.document property.
internal object EditorLayoutShouldAskQuestionsMoreThanOneTabClosure : MutablePropertyReference1Impl(
  EditorEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0
) {
  /**
   * The receiver must be an EditorEntity, or the cast throws.
   */
  override fun get(receiver: Any?): Any? = (receiver as EditorEntity).document

  /**
   * The value must be a non-null DocumentEntity, or the cast throws before anything is assigned.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as EditorEntity).document = value as DocumentEntity
  }
}
