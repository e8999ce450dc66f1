package fleet.dock.impl

import fleet.preferences.fleetProperty
import fleet.util.serialization.defaultJson

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent

import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicReference

import kotlin.NoWhenBranchMatchedException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class ExclusivityWithHttpApiExclusivelyClosure4x1x7x3x1(
  private val args: Array<String>,
  private val httpClient: HttpClient,
  private val address: String,
  private val retryPolicy: AtomicReference<RetryPolicy?>,
  private val protocolHandler: Deferred<FleetProtocolHandler>,
  private val normalizedArgsDeferred: Deferred<Array<String>>,
  private val token: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The protocol handler is awaited only when there is a first argument; an empty args array
    // goes straight to building the open URL.
    val url = if (args.firstOrNull()?.let { (protocolHandler.await().accepts(it)) } == true) {
      args[0]!!
    }
    else {
      buildString {
        append("fleet://open?")
        val normalizedArgs = normalizedArgsDeferred.await()
        // Each normalized argument becomes an indexed query pair, so two arguments give
        // arg_0=...&arg_1=..., keeping their order for the receiver.
        normalizedArgs.mapIndexed { index: Int, s: String -> "arg_$index=${s.urlEncode()}" }.joinTo(this, "&")
        val pwd = Paths.get("").toAbsolutePath()
        append("&pwd=${pwd.toString().urlEncode()}")
        fleetProperty("fleet.workspace.id")?.let {
          append("&workspace_id=${it.urlEncode()}")
        }
      }
    }
    val resp = httpClient.post("http://${address.trimEnd()}/handleFleetUrl") {
      // Status checking is off so the when below can read the body of a 501 itself instead of the
      // client throwing first.
      expectSuccess = false
      header("Fleet-CSRF-Token", token)
      setBody(TextContent(url, ContentType.Text.Plain))
    }
    when (resp.status) {
      HttpStatusCode.OK -> {
      }
      HttpStatusCode.NotImplemented -> {
        // The running instance cannot take the URL; if it agrees, ask it to quit and wait longer for the lock
        val txtBody = resp.bodyAsText()
        val handleUrlNotImplementedResponse = defaultJson.decodeFromString(HandleUrlNotImplementedResponse.serializer(), txtBody)
        if (handleUrlNotImplementedResponse.consentToShutdown) {
          // Only a NoDelay policy is replaced, by WithDelay(200, 100 ms); an existing WithDelay
          // policy is left as it is.
          when (retryPolicy.get()) {
            is RetryPolicy.NoDelay -> { retryPolicy.set(RetryPolicy.WithDelay(200, 100.toDuration(DurationUnit.MILLISECONDS))) }
            is RetryPolicy.WithDelay -> { /* keep */ }
            else -> throw NoWhenBranchMatchedException()
          }
          httpClient.post("http://${address.trimEnd()}/quit") {
            header("Fleet-CSRF-Token", token)
          }
          if (Exclusivity.log.isWarnEnabled) Exclusivity.log.warn("Another instance of Fleet is already running but has been instructed to shutdown, will retry to acquire exclusivity lock for a longer time")
        } else {
          if (Exclusivity.log.isErrorEnabled) Exclusivity.log.error("failed to forward open request to the already running instance of Fleet, the instance does not support open request forward and it does not consent to be shut down, will retry to acquire exclusivity lock for a longer time waiting for its work to complete")
        }
        // Thrown on both paths, so the forward is reported as failed even after a quit request was
        // sent.
        throw ResponseException(resp, txtBody)
      }
      else -> {
        throw ResponseException(resp, resp.bodyAsText())
      }
    }
  }
}
