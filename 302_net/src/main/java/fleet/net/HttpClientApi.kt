package fleet.net

import fleet.util.async.Resource
import fleet.util.async.resource
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.ProxyBuilder
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess
import io.ktor.utils.io.jvm.javaio.copyTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Gives the HTTP client of the program; kept in the coroutine context. */
interface HttpClientApi : CoroutineContext.Element {
  suspend fun httpClient(): HttpClient
  suspend fun httpClientEngine(): HttpClientEngine

  /** Context that calls made with the client run in. */
  val clientContext: CoroutineContext

  override val key: CoroutineContext.Key<*> get() = Key

  companion object Key : CoroutineContext.Key<HttpClientApi>
}

private class KtorHttpClientApi(private val engine: HttpClientEngine) : AbstractCoroutineContextElement(HttpClientApi), HttpClientApi {
  private val client = HttpClient(engine)
  override suspend fun httpClient(): HttpClient = client
  override suspend fun httpClientEngine(): HttpClientEngine = engine
  override val clientContext: CoroutineContext get() = this
  override val key: CoroutineContext.Key<*> get() = HttpClientApi
  fun close() = client.close()
}

/** A client over the CIO engine, through the proxy [proxyProvider] gives, trusting what [trustManagerProvider] gives. */
fun httpClientApi(
  proxy: (suspend CoroutineScope.() -> HttpProxyConfiguration?)?,
  trustManager: suspend CoroutineScope.() -> TrustManager?,
): Resource<HttpClientApi> = resource { consumer ->
  val proxyConfiguration = proxy?.invoke(this) ?: HttpProxyConfiguration.Direct
  val trust = trustManager(this)
  val engine = CIO.create {
    if (proxyConfiguration is HttpProxyConfiguration.Proxy) {
      this.proxy = ProxyBuilder.http(io.ktor.http.Url("http://${proxyConfiguration.host}:${proxyConfiguration.port}"))
    }
    if (trust is X509TrustManager) https { this.trustManager = trust }
  }
  val api = KtorHttpClientApi(engine)
  try {
    withContext(api) { consumer(api) }
  }
  finally {
    api.close()
  }
}

/** Runs [body] with a client made as [httpClientApi] makes it, in the context of the client. */
suspend fun <T> withHttpClientApi(
  proxy: (suspend CoroutineScope.() -> HttpProxyConfiguration?)?,
  trustManager: suspend CoroutineScope.() -> TrustManager?,
  block: suspend CoroutineScope.(HttpClientApi) -> T,
): T = httpClientApi(proxy, trustManager).use { api -> withContext(api) { block(api) } }

/** The client of the coroutine context; it must be there. */
suspend fun requireHttpClient(): HttpClientApi =
  checkNotNull(currentCoroutineContext()[HttpClientApi]) { "There is no HttpClientApi instance in the current context" }

/** Writes the body at [url] into a new temporary file and returns it; a status other than success is an error. */
suspend fun HttpClient.downloadFile(url: String): Path {
  val target = Files.createTempFile("download", null)
  try {
    return downloadFile(url, target)
  } catch (t: Throwable) {
    Files.deleteIfExists(target)
    throw t
  }
}

/** Writes the body at [url] into [target]. */
suspend fun HttpClient.downloadFile(url: String, target: Path): Path {
  val response = get(url)
  check(response.status.isSuccess()) { "Failed to download $url: ${response.status}" }
  target.parent?.let { Files.createDirectories(it) }
  Files.newOutputStream(target).use { out -> response.bodyAsChannel().copyTo(out) }
  return target
}
