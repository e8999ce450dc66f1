package fleet.common.license

import fleet.net.HttpProxyConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

// Starts resolving the proxy configuration in the supervisor scope; null when no provider is set.
internal class LicenseClientLicenseClientProxyClosure2x1x2(
    private val proxyProvider: (suspend CoroutineScope.() -> HttpProxyConfiguration)?,
    private val supervisor: CoroutineScope
) : () -> Deferred<HttpProxyConfiguration>? {
    /**
     * Each call starts a new async in the supervisor scope, so repeated calls run the provider
     * again rather than sharing one result.
     */
    override fun invoke(): Deferred<HttpProxyConfiguration>? =
        proxyProvider?.let { provider -> supervisor.async { provider(this) } }
}
