/*
 * Holds renderers used only at preview locations, keyed by entity class. renderEntity checks this
 * registry before the regular RenderEntity when drawing goto-panel and places-interline previews.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext
import kotlin.reflect.KClass

data class PreviewRenderEntity(override val eid: Int) : Entity {
  val kClass: KClass<*> by KClassAttr
  val renderer: @Composable ElnoviaContext.(Entity, RenderOptions) -> Unit by RendererAttr

  companion object : EntityType<PreviewRenderEntity>(PreviewRenderEntity::class, ::PreviewRenderEntity) {
    /**
     * The unique index is what lets a class resolve to its single preview renderer.
     */
    val KClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val RendererAttr = requiredTransient<@Composable ElnoviaContext.(Entity, RenderOptions) -> Unit>("renderer")
  }
}
