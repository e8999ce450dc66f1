package fleet.frontend.editor

import fleet.common.document.EditorEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the EditorLayoutEntity.editor property.
internal object EditorLayoutShouldAskQuestionsMoreThanOneTabClosure2x1 : MutablePropertyReference1Impl(
  EditorLayoutEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0
) {
  /**
   * Same property as EditorLayoutHasEditorLayoutsClosure2x1; the receiver must be an
   * EditorLayoutEntity.
   */
  override fun get(receiver: Any?): Any? = (receiver as EditorLayoutEntity).editor

  /**
   * The value must be a non-null EditorEntity, or the cast throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as EditorLayoutEntity).editor = value as EditorEntity
  }
}
