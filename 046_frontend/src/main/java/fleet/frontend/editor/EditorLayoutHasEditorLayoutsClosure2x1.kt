/*
 * Supplies the property's owner class, name and JVM getter signature to the reflection base.
 */
package fleet.frontend.editor

import kotlin.jvm.internal.PropertyReference1Impl

// Reference to the EditorLayoutEntity.editor property.
internal object EditorLayoutHasEditorLayoutsClosure2x1 : PropertyReference1Impl(
  EditorLayoutEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0
) {
  /**
   * A receiver of any other type makes the cast throw.
   */
  override fun get(receiver: Any?): Any? = (receiver as EditorLayoutEntity).editor
}
