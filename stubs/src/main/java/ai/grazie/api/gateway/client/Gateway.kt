// Stand-in for the AI platform's gateway client. No AI service is reachable from here: every
// service call fails as a connection error, and the URL resolver reports a failure.
package ai.grazie.api.gateway.client

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.model.auth.GrazieUserState
import ai.grazie.model.cloud.AuthType
import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.task.data.TaskStreamData
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.qa.QADocument
import ai.grazie.quota.Quota
import ai.grazie.utils.mpp.time.Timestamp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun unavailable(): Nothing = throw HTTPConnectionError("The AI service is not available")

class SuspendableAPIGatewayClient(val url: String, val client: SuspendableHTTPClient, val authType: AuthType = AuthType.User) {
  class Tasks {
    fun execute(call: TaskCall): Flow<TaskStreamData> = flow { unavailable() }
  }

  /** The account's token as the service issues it. */
  data class AccessToken(val token: String)

  class Auth {
    suspend fun verify(): Timestamp? = unavailable()
    suspend fun refresh(): String? = unavailable()
    /** The state of the account the token belongs to. */
    suspend fun userInfo(token: String): GrazieUserState = unavailable()
    /** Registers the account the token belongs to, giving its state afterwards. */
    suspend fun register(token: String): GrazieUserState = unavailable()
    suspend fun getAccess(token: String, licenseId: String): AccessToken = unavailable()
  }

  class QuotaService {
    suspend fun get(): Quota = unavailable()
  }

  class QA {
    suspend fun retrieve(question: String, maxDocuments: Int, source: String, profile: Any?): List<QADocument> = unavailable()
  }

  class Meta {
    fun qa(): QA = QA()
  }

  fun tasksWithStreamData(): Tasks = Tasks()
  fun auth(): Auth = Auth()
  fun quota(): QuotaService = QuotaService()
  fun meta(): Meta = Meta()
}

data class PlatformConfigurationUrl(val url: String) {
  object Production {
    val GLOBAL: PlatformConfigurationUrl = PlatformConfigurationUrl("production-global")
    val CHINA: PlatformConfigurationUrl = PlatformConfigurationUrl("production-china")
  }
}

sealed class ResolutionResult {
  data class Success(val url: String) : ResolutionResult()
  data class FallbackUrl(val url: String) : ResolutionResult()
  data class Failure(val problems: List<String>) : ResolutionResult()
}

class DefaultUrlResolver(val source: PlatformConfigurationUrl, val client: SuspendableHTTPClient) {
  suspend fun resolve(): ResolutionResult = ResolutionResult.Failure(listOf("The AI platform is not available"))
}
