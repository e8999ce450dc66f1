/*
 * Provides a shared logger and the versioned nemmet script path under app caches.
 */
@file:JvmName("EmmetKt")

package fleet.plugins.emmet.frontend

import fleet.dock.connectors.getAppCachesPath
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext

internal val logger = KLoggers.logger(Emmet::class)

// version embedded in the cached nemmet script file name
const val nemmetVersion = 1

/**
 * The !! throws when no caches path is returned; version 1 resolves nemmet.1.js.
 */
internal fun getNemmetPath(coroutineContext: CoroutineContext): Path =
        getAppCachesPath(coroutineContext)!!.resolve("nemmet.${nemmetVersion}.js")
