package ai.grazie.code.features.hcl.completion.providers

import kotlinx.coroutines.flow.Flow

/**
 * Provides strings that contain *locals* and *variable* definitions in order to parse and obtain the HashiCorp
 * Configuration Language's variables in order to add them to a completion.
 */
interface HclVariablesProvider<Path> {
    /**
     * Each emitted string is one top-level block text; an unreadable file yields an empty flow.
     */
    suspend fun collectVariableAndLocalsBlocks(file: Path): Flow<String>
}
