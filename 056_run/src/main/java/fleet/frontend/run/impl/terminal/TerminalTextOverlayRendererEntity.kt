/*
 * Stores composable overlay renderers in the entity database, keyed by the Kotlin class they
 * handle. Code holding a class can find its entity by the uniquely indexed kClass attribute. It
 * then calls renderer with the context, the overlay entity, editor data state and a string. Both
 * attributes are required and declared transient.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

data class TerminalTextOverlayRendererEntity(override val eid: EID) : Entity {
  val kClass: KClass<*> by KClassAttr
  val renderer: @Composable (ElnoviaContext, TerminalTextOverlayEntity, State<BoundedOpenMap<EditorData, Any?>?>, String) -> Unit by RendererAttr

  companion object : EntityType<TerminalTextOverlayRendererEntity>(TerminalTextOverlayRendererEntity::class, ::TerminalTextOverlayRendererEntity) {
    /**
     * Indexed as unique, so a given class identifies at most one renderer entity.
     */
    val KClassAttr = requiredTransient<KClass<*>>("kClass", indexing = Indexing.UNIQUE)
    /**
     * Lowercase getters with explicit JvmName give Java callers plain accessors for the
     * capitalised attribute fields.
     */
    @get:JvmName("kClassAttr") val kClassAttr get() = KClassAttr
    val RendererAttr = requiredTransient<@Composable (ElnoviaContext, TerminalTextOverlayEntity, State<BoundedOpenMap<EditorData, Any?>?>, String) -> Unit>("renderer")
    @get:JvmName("rendererAttr") val rendererAttr get() = RendererAttr
  }
}
