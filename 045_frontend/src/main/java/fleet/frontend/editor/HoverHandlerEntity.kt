/*
 * Holds a suspendable hover handler as a required transient attribute of an entity, read through
 * the handler delegate.
 */
package fleet.frontend.editor

import andel.intervals.Interval
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData

data class HoverHandlerEntity(override val eid: EID) : Entity {
  val handler: HoverHandler by handlerAttr

  companion object : EntityType<HoverHandlerEntity>(HoverHandlerEntity::class, ::HoverHandlerEntity) {
    /**
     * Required, so every HoverHandlerEntity must carry a handler.
     */
    val handlerAttr = requiredTransient<HoverHandler>("handler")
  }
}

/**
 * The handler gets the editor and hover data and hands markup back through the callback as
 * Long-keyed intervals instead of returning it.
 */
typealias HoverHandler = suspend (editorEntity: EditorEntity, editorHoverData: EditorHoverData, callback: (markup: List<Interval<Long, MarkupData>>) -> Unit) -> Unit
