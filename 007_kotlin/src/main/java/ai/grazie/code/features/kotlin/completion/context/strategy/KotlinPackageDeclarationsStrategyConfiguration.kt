/*
 * Holds the tunable values of a package-only declarations strategy and rebuilds its common and
 * path-collector configurations from them on each read.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.kotlin.completion.context.path.KotlinPackagePathCollectorConfiguration
import kotlin.time.Duration

data class KotlinPackageDeclarationsStrategyConfiguration(
    val currentFileLengthLimit: Int = 65536,
    val searchEverywhereLimit: Int = 50,
    val searchEverywhereTimeout: Duration = KotlinPackagePathCollectorConfiguration.DEFAULT_SEARCH_EVERYWHERE_TIMEOUT,
) {
    val commonStrategyConfiguration: ContextCollectionStrategy.Configuration
        get() = ContextCollectionStrategy.Configuration(currentFileLengthLimit)
    /**
     * Uses the same defaults as the package-and-imported configuration: a limit of 50 and the
     * shared collector timeout constant.
     */
    val pathCollectorConfiguration
        get() = KotlinPackagePathCollectorConfiguration(searchEverywhereLimit, searchEverywhereTimeout)
}
