/*
 * Exposes the editor property of an InlineCompletionEntity as a mutable property reference, so
 * callers can read or assign it through a value.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object InlineCompletionInlineMultilineCompletionIsVisibleCompletionEntityClosure :
  MutablePropertyReference1Impl(InlineCompletionEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as InlineCompletionEntity).editor

  /**
   * The cast to EditorEntity means a null or wrongly typed value throws instead of being stored.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as InlineCompletionEntity).editor = value as EditorEntity
  }
}
