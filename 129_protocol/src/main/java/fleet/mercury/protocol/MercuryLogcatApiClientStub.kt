package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.mercury.protocol.logcat.LogcatMessage
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * Client side of [MercuryLogcatApi]: every call goes through [invocationHandler].
 */
@Suppress("UNCHECKED_CAST")
class MercuryLogcatApiClientStub(
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?,
) : MercuryLogcatApi {
  override suspend fun readLogcat(projectRootId: ProjectRootId, deviceSerial: String, appIds: List<String>): Flow<List<LogcatMessage>> =
    invocationHandler("readLogcat", arrayOf(projectRootId, deviceSerial, appIds)) as Flow<List<LogcatMessage>>

  override suspend fun clearLogcat(projectRootId: ProjectRootId, deviceSerial: String): Deferred<List<LogcatMessage>> =
    invocationHandler("clearLogcat", arrayOf(projectRootId, deviceSerial)) as Deferred<List<LogcatMessage>>
}
