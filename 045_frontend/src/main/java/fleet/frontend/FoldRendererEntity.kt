package fleet.frontend

import androidx.compose.runtime.Composable
import andel.lines.Fold
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import elnovia.ElnoviaContext
import kotlin.reflect.KClass

/**
 * Renderer for a given class of [Fold] objects.
 */
data class FoldRendererEntity(override val eid: Int) : Entity {
  companion object : EntityType<FoldRendererEntity>(FoldRendererEntity::class, ::FoldRendererEntity) {
    /**
     * Unique indexing allows at most one renderer entity per Fold class, so registering a second
     * renderer for the same class conflicts with the first.
     */
    val kClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    /**
     * Draws one fold inside the Elnovia context; must be set for every entity because the attribute
     * is required.
     */
    val rendererAttr = requiredTransient<@Composable ElnoviaContext.(Fold) -> Unit>("renderer")
  }

  val kClass by FoldRendererEntity.kClassAttr
  val renderer by FoldRendererEntity.rendererAttr
}
