package fleet.net

import java.net.URI

/** How HTTP requests reach the network: directly, or through a proxy. */
sealed interface HttpProxyConfiguration {
  data object Direct : HttpProxyConfiguration

  /** A proxy at [host]:[port]; hosts matching [nonProxyHosts] ("*.corp", "localhost") are reached directly. */
  data class Proxy(val host: String, val port: Int, val nonProxyHosts: List<String> = emptyList()) : HttpProxyConfiguration {
    fun bypasses(targetHost: String): Boolean = nonProxyHosts.any { p ->
      val pattern = p.trim().removePrefix("*")
      pattern.isNotEmpty() && (targetHost == pattern.removePrefix(".") || targetHost.endsWith(pattern))
    }
  }

  companion object {
    /**
     * Reads the settings or environment: "https_proxy"/"http_proxy" (either case) as a URL, or
     * "proxy.host" with "proxy.port"; "no_proxy" lists hosts, separated by commas, reached directly.
     */
    fun readFromSettings(settings: Map<String, String>): HttpProxyConfiguration {
      fun value(vararg keys: String): String? = keys.firstNotNullOfOrNull { k -> settings[k] ?: settings[k.uppercase()] }?.takeIf { it.isNotBlank() }
      val noProxy = value("no_proxy", "proxy.nonProxyHosts")?.split(',', '|')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
      value("proxy.host")?.let { host ->
        return Proxy(host, value("proxy.port")?.toIntOrNull() ?: 80, noProxy)
      }
      val url = value("https_proxy", "http_proxy", "all_proxy") ?: return Direct
      val uri = runCatching { URI(if ("://" in url) url else "http://$url") }.getOrNull() ?: return Direct
      val host = uri.host ?: return Direct
      val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
      return Proxy(host, port, noProxy)
    }
  }
}
