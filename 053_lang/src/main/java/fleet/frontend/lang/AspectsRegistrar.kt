/*
 * Registers a factory building a node aspect under its typed key.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspect

interface AspectsRegistrar {
  fun <T : NodeAspect> register(aspectKey: NodeAspectKey<T>, aspect: () -> T)
}
