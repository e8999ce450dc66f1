/*
 * Lookup closure that asks singleService for the one MercuryAndroidPreviewApi service tied to the
 * captured shared project root, returning null when no such service is found.
 */
package fleet.mercury.workspace.compose.preview

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.mercury.protocol.MercuryAndroidPreviewApi

internal class ComposePreviewWorkspaceProxyObserveClosure2x2x1(private val sharedProjectRootEntity: SharedProjectRootEntity) : () -> Service<MercuryAndroidPreviewApi>? {
  override fun invoke(): Service<MercuryAndroidPreviewApi>? =
    singleService(MercuryAndroidPreviewApi, sharedProjectRootEntity)
}
