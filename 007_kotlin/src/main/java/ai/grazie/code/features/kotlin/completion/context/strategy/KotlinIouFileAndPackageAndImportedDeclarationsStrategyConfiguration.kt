/*
 * Holds the tunable settings of the IoU, package and imported-declarations strategy and derives a
 * configuration object for each component from them. Each derived property is a getter, so every
 * access builds a new object from the current field values. The package and imported path
 * collectors get the same search-everywhere limit and timeout. Only the path-distance collector
 * receives `fileSizeLimit`.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.kotlin.completion.context.path.KotlinImportedPathCollector
import ai.grazie.code.features.kotlin.completion.context.path.KotlinPackagePathCollectorConfiguration
import kotlin.time.Duration

/**
 * @property iouThreshold minimum IoU relevance passed to the metric picker
 * @property preSortLimit limit passed to the metric picker before sorting
 * @property postSortLimit limit passed to the metric picker after sorting
 */
data class KotlinIouFileAndPackageAndImportedDeclarationsStrategyConfiguration(
    val currentFileLengthLimit: Int = 64 * 1024,
    val fileSizeLimit: Long = 100 * 1024,
    val searchEverywhereLimit: Int = 50,
    val searchEverywhereTimeout: Duration = KotlinPackagePathCollectorConfiguration.DEFAULT_SEARCH_EVERYWHERE_TIMEOUT,
    val iouThreshold: Double? = DEFAULT_IOU_THRESHOLD,
    val preSortLimit: Int? = DEFAULT_PRE_SORT_LIMIT,
    val postSortLimit: Int? = DEFAULT_POST_SORT_LIMIT
) {
    /**
     * Defaults for the picker settings. A null value is turned into "no limit" or a 0.0 threshold
     * where the strategy builds its metric picker.
     */
    companion object {
        /**
         * A file's IoU must be at least 0.1 to pass with defaults; for example, 0.09 falls below
         * it.
         */
        const val DEFAULT_IOU_THRESHOLD = 0.1
        /**
         * Null by default, so the strategy passes `Int.MAX_VALUE` as `preSortLimit`. The setter is
         * private, so only code inside the companion can change it.
         */
        var DEFAULT_PRE_SORT_LIMIT: Int? = null
            private set
        /**
         * A post-sort limit of 1 keeps at most one context after sorting by IoU.
         */
        const val DEFAULT_POST_SORT_LIMIT = 1
    }

    /**
     * Carries only `currentFileLengthLimit`; with the default 64 * 1024 that is 65536.
     */
    val commonStrategyConfiguration: ContextCollectionStrategy.Configuration
        get() = ContextCollectionStrategy.Configuration(
            currentFileLengthLimit = currentFileLengthLimit
        )

    /**
     * `fileSizeLimit` defaults to 100 * 1024 = 102400 and is a `Long`, unlike the `Int` length
     * limit above.
     */
    val pathDistanceCollectorConfiguration: PathCollector.Configuration
        get() = PathCollector.Configuration(
            fileSizeLimit = fileSizeLimit
        )

    /**
     * The current-package collector gets the shared search-everywhere limit (50 by default) and
     * timeout, and nothing else from this class.
     */
    val currentPackagePathCollectorConfiguration: KotlinPackagePathCollectorConfiguration
        get() = KotlinPackagePathCollectorConfiguration(
            searchEverywhereLimit = searchEverywhereLimit,
            searchEverywhereTimeout = searchEverywhereTimeout
        )

    /**
     * Same limit and timeout as the package collector. The flag to add the last imported class to
     * the search when it is not found is always true and cannot be set through this class.
     */
    val importedPathCollectorConfiguration: KotlinImportedPathCollector.Configuration
        get() = KotlinImportedPathCollector.Configuration(
            addLastImportedClassToSearchIfNotFound = true,
            searchEverywhereLimit = searchEverywhereLimit,
            searchEverywhereTimeout = searchEverywhereTimeout
        )
}
