/*
 * Turns a topology endpoint into a mirrored provider by copying its identity fields and wrapping
 * each service from every one of its providers.
 */
package fleet.common.topology

internal object LegacyServiceMirrorMirrorServicesClosure3 : (TopologyEndpointEntity) -> MirroredProvider {
  override fun invoke(endpoint: TopologyEndpointEntity): MirroredProvider {
    val name = endpoint.presentableName
    val route = endpoint.route
    val id = endpoint.processId.id
    val hostId = endpoint.runningOnHostId
    // The endpoint's route also fills the provider argument.
    val provider = endpoint.route
    val services = endpoint.providers.flatMap { it.servicesByProvider() }.map { MirroredService(it) }.toSet()
    return MirroredProvider(
      endpoint,
      provider,
      hostId,
      id,
      name,
      route,
      services
    )
  }
}
