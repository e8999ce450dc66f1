package fleet.frontend

import androidx.compose.ui.focus.FocusRequester

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import elnovia.ElnoviaContext

import kotlin.reflect.KClass

/**
 * Binds a KClass to a preview renderer taking a Elnovia context, the entity to draw and a focus
 * requester. Attributes are transient, so entries are never serialized.
 */
data class PreviewRenderEntity(override val eid: EID) : Entity {
  val kClass: KClass<*> by KClassAttr
  val renderer: (ElnoviaContext, Entity, FocusRequester) -> Unit by RendererAttr

  companion object : EntityType<PreviewRenderEntity>(PreviewRenderEntity::class, ::PreviewRenderEntity) {
    /**
     * UNIQUE indexing allows at most one preview renderer per KClass.
     */
    val KClassAttr = requiredTransient<KClass<*>>(name = "kClass", indexing = Indexing.UNIQUE)
    val RendererAttr = requiredTransient<(ElnoviaContext, Entity, FocusRequester) -> Unit>(name = "renderer")
  }
}
