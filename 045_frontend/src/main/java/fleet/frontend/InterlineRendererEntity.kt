/*
 * Database entity type that links a Kotlin class to a composable renderer, both held as required
 * transient attributes read through delegated properties.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import andel.lines.Interline
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

data class InterlineRendererEntity(override val eid: EID) : Entity {
  val kClass: KClass<*> by kClassAttr
  val renderer: @Composable ElnoviaContext.(Interline, BoundedOpenMap<EditorData, Any>) -> Unit by rendererAttr

  companion object : EntityType<InterlineRendererEntity>(::InterlineRendererEntity) {
    /**
     * Unique indexing allows at most one entity per class, so a lookup by class resolves to a
     * single renderer.
     */
    val kClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val rendererAttr = requiredTransient<@Composable ElnoviaContext.(Interline, BoundedOpenMap<EditorData, Any>) -> Unit>("renderer")
  }
}
