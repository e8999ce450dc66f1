/*
 * Defines the database entity for one terminal toolbar action, which links a key and a renderer to
 * the output holder that shows them.
 */
package fleet.frontend.run.api.terminal.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext

internal data class TerminalToolbarActionEntity(override val eid: EID): Entity {
  companion object : EntityType<TerminalToolbarActionEntity>(TerminalToolbarActionEntity::class, ::TerminalToolbarActionEntity) {
    /**
     * Indexed so that removing an action can look it up by key.
     */
    val KeyAttr = requiredValue("key", String.serializer(), Indexing.INDEXED)
    val OutputHolderAttr = requiredRef<EntityWithOutput>("outputHolder")
    /**
     * The renderer is a function value, so it is stored as transient with no serializer, unlike
     * the key.
     */
    val RendererAttr = requiredTransient<(ElnoviaContext) -> Unit>("renderer")
  }
  val key: String by KeyAttr
  val outputHolder: EntityWithOutput by OutputHolderAttr
  val renderer: (ElnoviaContext) -> Unit by RendererAttr
}
