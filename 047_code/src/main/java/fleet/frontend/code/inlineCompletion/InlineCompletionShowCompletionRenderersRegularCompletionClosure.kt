/*
 * Exposes the editor property of a CompletionSessionEntity as a mutable property reference, giving
 * read and write access through one object.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.frontend.code.completion.CompletionSessionEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object InlineCompletionShowCompletionRenderersRegularCompletionClosure :
  MutablePropertyReference1Impl(CompletionSessionEntity::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0) {
  /**
   * The receiver must be a CompletionSessionEntity; any other receiver throws ClassCastException.
   */
  override fun get(receiver: Any?): Any? = (receiver as CompletionSessionEntity).editor

  /**
   * Assigning null or a non-EditorEntity value throws at the cast.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as CompletionSessionEntity).editor = value as EditorEntity
  }
}
