/*
 * Provides a mutable property reference to the editor attribute of InlineCompletionEntity, so code
 * that expects a property object can read an entity's editor.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

object InlineCompletionInlineCompletionIsVisibleCompletionEntityClosure : MutablePropertyReference1Impl(InlineCompletionEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0) {
  /**
   * Throws ClassCastException if the receiver is not an InlineCompletionEntity.
   */
  override fun get(`$receiver`: Any?): Any? {
    return (`$receiver` as InlineCompletionEntity).editor
  }

  override fun set(`$receiver`: Any?, value: Any?) {
    (`$receiver` as EditorComponentEntity).editor = value as EditorEntity
  }
}
