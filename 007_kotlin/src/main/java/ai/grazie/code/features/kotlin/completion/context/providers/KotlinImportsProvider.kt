package ai.grazie.code.features.kotlin.completion.context.providers

import kotlinx.coroutines.flow.Flow

/**
 * Yields the file's import entries as a flow.
 */
interface KotlinImportsProvider<Path> {
    suspend fun collectImports(file: Path): Flow<String>
}
