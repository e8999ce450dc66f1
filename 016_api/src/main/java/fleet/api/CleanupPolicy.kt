package fleet.api

import kotlinx.serialization.Serializable

/**
 * Cleanup policy consisting of a list of [CleanupRule]s.
 */
@Serializable
data class CleanupPolicy(
    val rules: List<CleanupRule>,
) {
    /**
     * Factories wrap exactly one rule each; build a CleanupPolicy directly to combine several
     * rules.
     */
    companion object {
        /**
         * Policy with a single [CleanupRule.ByTimeUnusedExceptMRU] rule for the given namespace.
         */
        fun byTimeUnusedExceptMRU(
            maxTimeUnused: LastUsageTimeFromNowMs,
            namespaceId: String,
        ) = CleanupPolicy(listOf(CleanupRule.ByTimeUnusedExceptMRU(maxTimeUnused, Namespace(namespaceId))))

        /**
         * Unlike byTimeUnusedExceptMRU, this rule takes no namespace and keeps no
         * most-recently-used entry.
         */
        fun byTimeUnused(
            maxTimeUnused: LastUsageTimeFromNowMs,
        ) = CleanupPolicy(listOf(CleanupRule.ByTimeUnused(maxTimeUnused)))
    }
}
