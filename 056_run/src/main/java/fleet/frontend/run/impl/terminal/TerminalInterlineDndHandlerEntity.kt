/*
 * Registers a drag-and-drop renderer in the database, keyed by a Kotlin class. The renderer
 * receives the handler scope, a terminal text overlay and the drag transfer state.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.util.openmap.BoundedOpenMap

import kotlin.reflect.KClass

import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

data class TerminalInterlineDndHandlerEntity(override val eid: Int) : Entity {
  companion object : EntityType<TerminalInterlineDndHandlerEntity>(TerminalInterlineDndHandlerEntity::class, ::TerminalInterlineDndHandlerEntity) {
    /**
     * The UNIQUE index means no two entities can hold the same class, so looking up a handler by
     * class yields at most one match.
     */
    val KClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    @get:JvmName("kClassAttr") val kClassAttr get() = KClassAttr
    val RendererAttr = requiredTransient<(HandlerScope, TerminalTextOverlayEntity, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit>("renderer")
    @get:JvmName("rendererAttr") val rendererAttr get() = RendererAttr
  }

  val kClass by KClassAttr
  val renderer: (HandlerScope, TerminalTextOverlayEntity, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit by RendererAttr
}
