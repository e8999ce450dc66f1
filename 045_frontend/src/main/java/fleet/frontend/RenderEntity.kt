package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext
import kotlin.reflect.KClass

/**
 * Maps a class to the function that renders its entities, so renderers can be looked up by class.
 */
data class RenderEntity(override val eid: Int) : Entity {
  val kClass: KClass<*> by kClassAttr
  val renderer: @Composable ElnoviaContext.(Entity, RenderOptions) -> Unit by rendererAttr

  companion object : EntityType<RenderEntity>(RenderEntity::class, ::RenderEntity) {
    /**
     * Indexed as unique, so each class has at most one renderer entity.
     */
    val kClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val rendererAttr = requiredTransient<@Composable ElnoviaContext.(Entity, RenderOptions) -> Unit>("renderer")
  }
}
