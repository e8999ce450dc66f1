package fleet.frontend.lang.aspects

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.ast.NodeAspectMap
import fleet.ast.NodeAspectProvider
import fleet.frontend.lang.getAspectMap

/** The aspects that plugins registered in the db. */
object DbAspectProvider : NodeAspectProvider {
  override fun <A : NodeAspect> getAspectMap(id: NodeAspectId<A>): NodeAspectMap<A> = getAspectMap(id, NodeAspect::class as kotlin.reflect.KClass<A>)
}
