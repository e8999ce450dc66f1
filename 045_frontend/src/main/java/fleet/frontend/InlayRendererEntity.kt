/*
 * Registers a composable renderer for inlays as a rhizomedb entity, keyed by a Kotlin class. The
 * companion declares the type and its attributes, and the properties delegate to them.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import andel.lines.Inlay

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlin.reflect.KClass

import elnovia.ElnoviaContext

public data class InlayRendererEntity(override val eid: Int) : Entity {
  public val kClass: KClass<*> by kClassAttr

  public val renderer: @Composable (ElnoviaContext, Inlay) -> Unit by rendererAttr

  public companion object :
    EntityType<InlayRendererEntity>(InlayRendererEntity::class, ::InlayRendererEntity) {
    /**
     * UNIQUE indexing permits at most one inlay renderer per class. Transient storage lets a class
     * object be kept without a serializer.
     */
    public val kClassAttr: Attributes<InlayRendererEntity>.Required<KClass<*>> = requiredTransient(
      "kClass",
      Indexing.UNIQUE
    )
    public val rendererAttr: Attributes<InlayRendererEntity>.Required<@Composable (ElnoviaContext, Inlay) -> Unit> = requiredTransient("renderer")
  }
}
