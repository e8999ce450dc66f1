/*
 * Maps a TopologyEndpointEntity to a MirroredProvider that holds the endpoint's identity fields
 * and the services of all its providers.
 */
package fleet.common.topology

internal object LegacyServiceMirrorMirrorServicesClosure3 : (TopologyEndpointEntity) -> MirroredProvider {
  /**
   * The endpoint's route fills both uid and route, and toSet drops any duplicate services.
   */
  override fun invoke(endpoint: TopologyEndpointEntity): MirroredProvider =
    MirroredProvider(
      endpoint = endpoint,
      uid = endpoint.route,
      hostId = endpoint.runningOnHostId,
      processId = endpoint.processId.id,
      presentableName = endpoint.presentableName,
      route = endpoint.route,
      services = endpoint.providers.flatMap { provider -> servicesByProvider(provider) }.map { MirroredService(it) }.toSet(),
    )
}
