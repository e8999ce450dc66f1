/*
 * Predicate over TopologyEndpointEntity that accepts every endpoint, so it filters nothing out.
 */
package fleet.common.topology

internal object LegacyServiceMirrorMirrorServicesClosure2 : (TopologyEndpointEntity) -> Boolean {
  override fun invoke(it: TopologyEndpointEntity): Boolean = true
}
