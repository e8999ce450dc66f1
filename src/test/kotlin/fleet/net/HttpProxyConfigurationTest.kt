package fleet.net

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class HttpProxyConfigurationTest {
  @Test
  fun `proxy settings are read from the environment form and the host form`() {
    assertEquals(HttpProxyConfiguration.Direct, HttpProxyConfiguration.readFromSettings(emptyMap()))
    val fromEnv = HttpProxyConfiguration.readFromSettings(mapOf("HTTPS_PROXY" to "http://proxy.local:3128", "NO_PROXY" to "localhost,.corp"))
    assertEquals(HttpProxyConfiguration.Proxy("proxy.local", 3128, listOf("localhost", ".corp")), fromEnv)
    assertTrue((fromEnv as HttpProxyConfiguration.Proxy).bypasses("git.corp"))
    assertEquals(HttpProxyConfiguration.Proxy("p", 8080), HttpProxyConfiguration.readFromSettings(mapOf("proxy.host" to "p", "proxy.port" to "8080")))
  }
}
