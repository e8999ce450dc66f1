/*
 * Offers a contribution point that records node aspects as NodeAspectEntity rows, and a lookup
 * that wraps an aspect id in a database-backed NodeAspectMap.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.ast.NodeAspectMap
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

import kotlin.reflect.KClass

@ContributionPoint
fun ContributionScope.nodeAspects(body: AspectsRegistrar.() -> Unit) = object : AspectsRegistrar {
  // Each call creates a new entity storing the key, the key's aspect id, and an aspect built by
  // calling the factory once, right at registration.
  override fun <T : NodeAspect> register(aspectKey: NodeAspectKey<T>, aspect: () -> T) {
    new(NodeAspectEntity) {
      it[NodeAspectEntity.AspectKeyAttr] = aspectKey
      it[NodeAspectEntity.AspectAttr] = aspect()
      it[NodeAspectEntity.AspectIdAttr] = aspectKey.aspectId
    }
  }
}.body()

/**
 * This reified overload supplies A::class itself, so callers pass only the aspect id.
 */
inline fun <reified A : NodeAspect> getAspectMap(aspect: NodeAspectId<A>): NodeAspectMap<A> = getAspectMap(aspect, A::class)

fun <A : NodeAspect> getAspectMap(aspect: NodeAspectId<A>, aspectClass: KClass<A>): NodeAspectMap<A> =
  DbNodeAspectMap(aspect)
