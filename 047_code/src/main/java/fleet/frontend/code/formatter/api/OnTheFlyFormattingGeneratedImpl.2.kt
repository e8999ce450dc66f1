/*
 * Backs the OnTheFlyFormatting entity with database storage: priority is read and written through
 * RTget and RTset on the attribute id held by entitySchema. onTyping only forwards to the
 * interface default.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.editor.actions.TypingEventArgumentsProvider

class OnTheFlyFormattingGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: OnTheFlyFormattingGeneratedSchema,
) : BaseEntity(eid, OnTheFlyFormatting::class, initialized), OnTheFlyFormatting {
  override var priority: Int
    get() = (RTget(this, entitySchema.priorityAttr) as Number).toInt()
    set(value) {
      RTset(this, entitySchema.priorityAttr, value)
    }

  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) =
      super<OnTheFlyFormatting>.onTyping(argumentsProvider)
}
