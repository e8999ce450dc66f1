package ai.grazie.code.features.kotlin.completion.context.path

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Limits applied when searching the project for files near the origin.
 */
data class KotlinPackagePathCollectorConfiguration(
    /**
     * How many files to get from project
     */
    val searchEverywhereLimit: Int = DEFAULT_SEARCH_EVERYWHERE_LIMIT,

    /**
     * How long to wait for packages to be found near the file
     */
    val searchEverywhereTimeout: Duration = DEFAULT_SEARCH_EVERYWHERE_TIMEOUT
) {
    companion object {
        /**
         * At most 50 files are requested from the project by default.
         */
        const val DEFAULT_SEARCH_EVERYWHERE_LIMIT = 50
        /**
         * 300 ms by default, so completion is not held up by a slow search.
         */
        val DEFAULT_SEARCH_EVERYWHERE_TIMEOUT = 300.toDuration(DurationUnit.MILLISECONDS)
    }
}
