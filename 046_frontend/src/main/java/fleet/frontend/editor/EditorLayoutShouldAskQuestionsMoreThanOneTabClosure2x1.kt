/*
 * Gives read access to a layout's editor through a reflective property reference.
 */
package fleet.frontend.editor

import kotlin.jvm.internal.PropertyReference1Impl

// Reference to the EditorLayoutEntity.editor property.
internal object EditorLayoutShouldAskQuestionsMoreThanOneTabClosure2x1 : PropertyReference1Impl(
  EditorLayoutEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0
) {
  /**
   * The receiver must be an EditorLayoutEntity, or the cast throws.
   */
  override fun get(receiver: Any?): Any? = (receiver as EditorLayoutEntity).editor
}
