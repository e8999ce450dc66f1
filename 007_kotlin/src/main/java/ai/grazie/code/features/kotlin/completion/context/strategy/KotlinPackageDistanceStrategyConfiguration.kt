/*
 * Holds three tuning values and splits them into the two configuration objects that the distance
 * strategy hands to its parts.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.kotlin.completion.context.path.KotlinPackagePathCollectorConfiguration
import kotlin.time.Duration

/**
 * currentFileLengthLimit defaults to 65536 and searchEverywhereLimit to 50. The timeout default is
 * taken from KotlinPackagePathCollectorConfiguration, so both places share one default.
 */
public data class KotlinPackageDistanceStrategyConfiguration(
    val currentFileLengthLimit: Int = 65536,
    val searchEverywhereLimit: Int = 50,
    val searchEverywhereTimeout: Duration = KotlinPackagePathCollectorConfiguration.DEFAULT_SEARCH_EVERYWHERE_TIMEOUT,
) {
    /**
     * Builds a new object on every read. Of the three properties, only currentFileLengthLimit
     * reaches the common strategy configuration.
     */
    val commonStrategyConfiguration: ContextCollectionStrategy.Configuration
        get() = ContextCollectionStrategy.Configuration(
            currentFileLengthLimit = currentFileLengthLimit,
        )

    /**
     * Also rebuilt on every read, from the two search-everywhere values. Because these getters
     * have no backing field, data-class equality and copy cover only the three constructor
     * properties.
     */
    val pathCollectorConfiguration: KotlinPackagePathCollectorConfiguration
        get() = KotlinPackagePathCollectorConfiguration(
            searchEverywhereLimit = searchEverywhereLimit,
            searchEverywhereTimeout = searchEverywhereTimeout,
        )
}
