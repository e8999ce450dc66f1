package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Splits each imported path into its package (the leading lowercase segments) and the first
 * uppercase segment, emitting the pair only when both parts are present.
 */
class KotlinAiCompletionUtilsGroupImportsByPackageInlinedMapNotNullClosure(private val source: Flow<String>): Flow<Pair<String, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>>) {
        // first() throws on an empty segment, so this relies on the filter before it. An inner '.'
        // pair such as "a..B" still throws. For example, "kotlin.collections.Map.Entry" gives
        // ("kotlin.collections", "Map"). A segment starting with a digit, '_' or '*' ends the
        // package prefix.
        source.collect { value ->
            value.substringBefore(" as ").split('.').let { fqn ->
                fqn.takeWhile { it.first().isLowerCase() }.joinToString(".").takeIf { it.isNotEmpty() }?.let { pkg ->
                    fqn.firstOrNull { it.first().isUpperCase() }?.takeIf { it.isNotEmpty() }?.let { declaration ->
                        collector.emit(pkg to declaration)
                    }
                }
            }
        }
    }

}
