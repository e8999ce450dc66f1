package fleet.dock.connectors

import fleet.dock.api.DockPaths

import kotlin.coroutines.coroutineContext

// Expands a leading "~" to the user home path known to the DockPaths in the current coroutine context.
suspend fun replaceTilda(path: String): String {
    // Only a leading "~" counts, and replaceFirst swaps just that first one. The !! throws when
    // the context lacks DockPaths; a missing home path returns the input unchanged.
    return if (path.startsWith("~")) {
        coroutineContext[DockPaths]!!.getPath(DockPathKeys.userHomePath)?.toString()?.let {
            path.replaceFirst("~", it)
        } ?: path
    } else path
}
