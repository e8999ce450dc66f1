package fleet.ai.frontend.auth.enterprise

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Requests to the company's tools server, made with the token the Toolbox App handed out. */
class TbeServerApi(val token: TbaToken, val serverUrl: String, val companyName: String) {

  /** The IDE configuration the server keeps for this machine, as raw JSON text. */
  suspend fun downloadRawIdeConfiguration(): String = withContext(Dispatchers.IO) {
    val request = HttpRequest.newBuilder(URI.create(serverUrl.trimEnd('/') + IDE_CONFIGURATION_PATH))
      .timeout(Duration.ofSeconds(30))
      .header("Authorization", "${token.schema} ${token.value}")
      .apply { token.additionalHeaders.forEach { (name, value) -> header(name, value) } }
      .GET()
      .build()
    val response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
    if (response.statusCode() !in 200..299) error("Server answered ${response.statusCode()} for $IDE_CONFIGURATION_PATH")
    response.body()
  }

  private companion object {
    const val IDE_CONFIGURATION_PATH = "/api/ide/configuration"
  }
}

/**
 * The AI section of the IDE configuration, or null when the server sets no AI up.
 */
internal fun parseAiServiceConfiguration(rawConfiguration: String): AiServiceConfiguration? {
  val root = json.parseToJsonElement(rawConfiguration).jsonObject
  val section = root["ai"] as? JsonObject ?: return null
  return json.decodeFromJsonElement(AiServiceConfiguration.serializer(), section)
}
