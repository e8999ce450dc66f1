/*
 * Exposes the editor property of InlineCompletionEntity as a mutable property reference whose get
 * and set read and write it on a given receiver.
 */
package fleet.frontend.code.completion.ui

import fleet.common.document.EditorEntity
import fleet.frontend.code.inlineCompletion.InlineCompletionEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object CompletionListViewCompletionListStateInlineCompletionClosure : MutablePropertyReference1Impl(
  InlineCompletionEntity::class.java,
  "editor",
  "getEditor()Lfleet/common/document/EditorEntity;",
  0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as InlineCompletionEntity).editor
  }

  /**
   * The receiver must be an InlineCompletionEntity and the value an EditorEntity, or the casts
   * throw ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as InlineCompletionEntity).editor = value as EditorEntity
  }
}
