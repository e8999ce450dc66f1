/*
 * Holds the tunable settings for the HCL directory variables and locals strategy, with a default
 * file length limit of 65536.
 */
package ai.grazie.code.features.hcl.completion

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy

/**
 * Configuration for [hclDirectoryVariablesAndLocalsStrategy].
 *
 * @property currentFileLengthLimit passed on to [ContextCollectionStrategy.Configuration].
 */
data class HclDirectoryVariablesAndLocalsStrategyConfiguration(
    val currentFileLengthLimit: Int = 65536
) {
    /**
     * The getter builds a new object on every read, so a copy() with a different limit always
     * yields a matching configuration.
     */
    val commonStrategyConfiguration: ContextCollectionStrategy.Configuration
        get() = ContextCollectionStrategy.Configuration(currentFileLengthLimit)
}
