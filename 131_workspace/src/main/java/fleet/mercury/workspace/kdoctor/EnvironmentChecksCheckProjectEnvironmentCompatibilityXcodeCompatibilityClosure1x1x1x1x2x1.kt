/*
 * Wraps one remote query as a suspend function value: invoking it asks the Xcode finder service
 * for its supported versions and returns that result, inside a durable block.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.topology.Service
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.mercury.protocol.XcodeSupportedVersions
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class EnvironmentChecksCheckProjectEnvironmentCompatibilityXcodeCompatibilityClosure1x1x1x1x2x1(
  private val xcode: Service<FleetXcodeFinderApi>,
) : suspend (CoroutineScope) -> XcodeSupportedVersions {
  override suspend fun invoke(scope: CoroutineScope): XcodeSupportedVersions = durable {
    xcode.api.getSupportedVersions()
  }
}
