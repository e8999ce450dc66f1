/*
 * Property reference to EditorBraceHighlighterEntity's mutable editor attribute, reading and
 * writing it by casting an untyped receiver.
 */
package fleet.frontend.debug

import fleet.common.document.EditorEntity
import fleet.frontend.lang.EditorBraceHighlighterEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugNotebookRemoveBraceHighlighterIntervalsClosure : MutablePropertyReference1Impl(
  EditorBraceHighlighterEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as EditorBraceHighlighterEntity).editor
  }

  /**
   * Receiver and value must be of those types, or the casts throw.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as EditorBraceHighlighterEntity).editor = value as EditorEntity
  }
}
