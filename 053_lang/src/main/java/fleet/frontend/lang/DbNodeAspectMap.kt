package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.ast.NodeAspectMap

/** The aspects of kind [aspectId] that plugins registered (see [nodeAspects]), read from the db on each lookup. */
internal class DbNodeAspectMap<A : NodeAspect>(private val aspectId: NodeAspectId<A>) : NodeAspectMap<A> {
  private fun registered(): Set<NodeAspectEntity> = entities(NodeAspectEntity.AspectIdAttr, aspectId)

  @Suppress("UNCHECKED_CAST")
  override fun get(type: Any): A? = registered().firstOrNull { it.aspectKey.nodeType == type }?.aspect as A?

  override fun isEmpty(): Boolean = registered().isEmpty()
}
