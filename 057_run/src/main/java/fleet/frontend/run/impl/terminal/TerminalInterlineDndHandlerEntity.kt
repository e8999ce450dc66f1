/*
 * Declares a database entity that pairs a Kotlin class with a rendering callback, which takes a
 * handler scope, a terminal text overlay entity and a DnD root map. Both attributes are required
 * and transient, so they are not persisted with the rest of the data.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope
import kotlin.reflect.KClass

internal data class TerminalInterlineDndHandlerEntity(override val eid: EID) : Entity {
  val kClass: KClass<*> by KClassAttr

  val renderer: (HandlerScope, TerminalTextOverlayEntity, BoundedOpenMap<DnDRoot, Any>) -> Unit by RendererAttr

  companion object : EntityType<TerminalInterlineDndHandlerEntity>(TerminalInterlineDndHandlerEntity::class, ::TerminalInterlineDndHandlerEntity) {
    /**
     * Unique indexing means no two of these entities may hold the same class value.
     */
    val KClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)

    val RendererAttr = requiredTransient<(HandlerScope, TerminalTextOverlayEntity, BoundedOpenMap<DnDRoot, Any>) -> Unit>("renderer")
  }
}
