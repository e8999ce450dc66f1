/*
 * Reads and writes the editor of an EditorPopupEntity through unchecked casts, so a receiver of
 * another type or a value that is not an EditorEntity makes get or set throw.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EditorPopupEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to EditorPopupEntity::editor
internal object EditorEntityViewEditorDataPopupsClosure : MutablePropertyReference1Impl(
  EditorPopupEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as EditorPopupEntity).editor

  override fun set(receiver: Any?, value: Any?) {
    (receiver as EditorPopupEntity).editor = value as EditorEntity
  }
}
