package fleet.mercury.protocol

import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow

/**
 * Client side of [MercuryAndroidApi]: every call goes through [invocationHandler].
 */
@Suppress("UNCHECKED_CAST")
class MercuryAndroidApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : MercuryAndroidApi {
  override suspend fun observeApplicationIds(projectRootId: ProjectRootId): Flow<List<String>> =
    invocationHandler("observeApplicationIds", arrayOf(projectRootId)) as Flow<List<String>>

  override suspend fun getSupportedAndroidGradlePluginVersion(): String =
    invocationHandler("getSupportedAndroidGradlePluginVersion", arrayOf()) as String
}
