/*
 * Stores one node aspect per database entity, with its aspect key and aspect id both indexed so an
 * entity can be found through either.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.ast.NodeAspectId

internal data class NodeAspectEntity(override val eid: Int) : Entity {
  val aspectKey: NodeAspectKey<*> by AspectKeyAttr
  val aspect: Any by AspectAttr
  val aspectId: NodeAspectId<*> by AspectIdAttr

  companion object : EntityType<NodeAspectEntity>(NodeAspectEntity::class, ::NodeAspectEntity) {
    val AspectKeyAttr = requiredTransient<NodeAspectKey<*>>("aspectKey", indexing = Indexing.INDEXED)

    /**
     * The aspect value is required but not indexed, so lookups must go through the key or the id.
     */
    val AspectAttr = requiredTransient<Any>("aspect")

    val AspectIdAttr = requiredTransient<NodeAspectId<*>>("aspectId", indexing = Indexing.INDEXED)
  }
}
