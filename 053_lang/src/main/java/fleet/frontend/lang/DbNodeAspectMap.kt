package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.ast.NodeAspectMap

/**
 * The aspects of kind [aspectId] that plugins registered (see [nodeAspects]), read from the db on each lookup: an aspect by the
 * indexed key of its id and node type (a lookup is made for each node that a highlighting pass visits).
 */
internal class DbNodeAspectMap<A : NodeAspect>(private val aspectId: NodeAspectId<A>) : NodeAspectMap<A> {
  private fun registered(): Set<NodeAspectEntity> = entities(NodeAspectEntity.AspectIdAttr, aspectId)

  @Suppress("UNCHECKED_CAST")
  override fun get(type: Any): A? = entity(NodeAspectEntity.AspectKeyAttr, NodeAspectKey(aspectId, type))?.aspect as A?

  override fun isEmpty(): Boolean = registered().isEmpty()
}
