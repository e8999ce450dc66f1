package ai.grazie.code.features.kotlin.completion.context.providers

import kotlinx.coroutines.flow.Flow

/**
 * Yields the file's import entries as a flow, or null when none are available.
 */
interface KotlinImportsProvider<Path> {
    suspend fun collectImports(file: Path): Flow<String>?
}
