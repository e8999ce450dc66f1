/*
 * Finds a test node's source location. It reads the node's Gradle payload and passes its class,
 * method and extra location info to the first Gradle API found.
 */
package fleet.gradle.common.test

import fleet.api.Location
import fleet.api.ProjectRoot
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.topology.all
import fleet.gradle.protocol.GradleApi
import fleet.rpc.client.durable

internal object GradleTestNodeLocationResolver : TestNodeLocationResolver {
  override suspend fun findTestLocation(
    node: TestNodeEntity,
    projectRoot: ProjectRoot?,
  ): Location {
    // Nodes without a Gradle payload get Location.Unknown without any remote call.
    val payload = node.metadata[GradleTestEventPayload.KEY] ?: return Location.Unknown
    // If no Gradle API is found, or the call returns null, the result falls back to
    // Location.Unknown.
    return durable {
      all(GradleApi).firstOrNull()?.api?.findTestLocation(
        projectRoot?.id,
        payload.fqClassName,
        payload.methodName,
        payload.additionalLocationInfo
      )
    } ?: Location.Unknown
  }
}
