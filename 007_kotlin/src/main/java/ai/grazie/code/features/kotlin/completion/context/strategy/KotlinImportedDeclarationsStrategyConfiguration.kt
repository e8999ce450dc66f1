/*
 * Holds the tunable limits for the imported-declarations strategy and splits them into the two
 * configuration objects it needs. The file-length limit goes to the common strategy configuration,
 * and the search-everywhere limits go to the path collector.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.kotlin.completion.context.path.KotlinImportedPathCollector
import ai.grazie.code.features.kotlin.completion.context.path.KotlinPackagePathCollectorConfiguration
import kotlin.time.Duration

data class KotlinImportedDeclarationsStrategyConfiguration(
    val currentFileLengthLimit: Int = 65536,
    val searchEverywhereLimit: Int = 50,
    val searchEverywhereTimeout: Duration = KotlinPackagePathCollectorConfiguration.DEFAULT_SEARCH_EVERYWHERE_TIMEOUT,
) {
    /**
     * This is a computed getter, so every access builds a new Configuration from
     * currentFileLengthLimit alone.
     */
    val commonStrategyConfiguration
        get() = ContextCollectionStrategy.Configuration(currentFileLengthLimit)

    /**
     * This is also rebuilt on each access. searchInIntellijFormat is always false here, and the
     * two search-everywhere values are passed through unchanged.
     */
    val pathCollectorConfiguration
        get() = KotlinImportedPathCollector.Configuration(
            searchInIntellijFormat = false,
            searchEverywhereLimit = searchEverywhereLimit,
            searchEverywhereTimeout = searchEverywhereTimeout,
        )
}
