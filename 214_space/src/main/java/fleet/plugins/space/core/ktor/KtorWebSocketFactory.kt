package fleet.plugins.space.core.ktor

import io.ktor.client.HttpClient
import libraries.coroutines.extra.Lifetime

/**
 * The base of the Ktor transport of the client: the lifetime its connections are bound to, and the
 * Ktor client that carries them.
 */
open class KtorWebSocketFactory(val lifetime: Lifetime, httpClient: HttpClient)
