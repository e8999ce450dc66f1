/*
 * Holds the three tunable values of the package-and-imported strategy. On every property read it
 * derives fresh configuration objects from them for the common strategy and for each of the two
 * path collectors.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.kotlin.completion.context.path.KotlinImportedPathCollector
import ai.grazie.code.features.kotlin.completion.context.path.KotlinPackagePathCollectorConfiguration
import kotlin.time.Duration

data class KotlinPackageAndImportedDeclarationsStrategyConfiguration(
    val currentFileLengthLimit: Int = 65536,
    val searchEverywhereLimit: Int = 50,
    val searchEverywhereTimeout: Duration = KotlinPackagePathCollectorConfiguration.DEFAULT_SEARCH_EVERYWHERE_TIMEOUT,
) {
    val commonStrategyConfiguration: ContextCollectionStrategy.Configuration
        get() = ContextCollectionStrategy.Configuration(currentFileLengthLimit)
    val currentPackagePathCollectorConfiguration
        get() = KotlinPackagePathCollectorConfiguration(searchEverywhereLimit, searchEverywhereTimeout)
    /**
     * Reuses the current-package collector's limit and timeout, with a literal true as the first
     * argument.
     */
    val importedPathCollectorConfiguration
        get() = KotlinImportedPathCollector.Configuration(
            true,
            searchEverywhereLimit,
            searchEverywhereTimeout,
        )
}
