/*
 * Builds PublishingData from a workspace publishing entity by pairing the workspace's public and
 * private keys and wrapping each stored authorizer; it yields null when the authorizers, the
 * published marker or the public key are missing.
 */
package fleet.workspace

import fleet.common.WorkspacePublishingDataEntity
import fleet.common.publicKey
import fleet.common.workspaceId
import fleet.net.HttpClientApi
import fleet.rpc.relay.jwt.KeyPair
import fleet.workspace.auth.privateKey

internal class WorkspacePublishingWithWorkspacePublishingClosure2x1x1x1(
  private val httpClientApi: HttpClientApi,
) : (WorkspacePublishingDataEntity) -> PublishingData? {
  override fun invoke(publishingData: WorkspacePublishingDataEntity): PublishingData? {
    val authorizers = publishingData.authorizers?.map { it.authorizer(httpClientApi, workspaceId = publishingData.workspace.workspaceId) } ?: return null
    val published = publishingData.published ?: return null
    val publicKey = publishingData.workspace.publicKey ?: return null
    // A present public key is taken to imply a private key, and a null one throws here.
    val privateKey = publishingData.workspace.privateKey!!
    val keyPair = KeyPair(publicKey, privateKey)
    return PublishingData(
      published = published,
      lobbyAddress = publishingData.lobbyAddress,
      authorizers = authorizers,
      keyPair = keyPair,
      entity = publishingData
    )
  }
}
