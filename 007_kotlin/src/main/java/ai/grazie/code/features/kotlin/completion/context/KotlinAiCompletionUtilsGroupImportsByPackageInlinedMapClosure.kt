package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each import line of the original flow into the imported path, without the
 * `import` keyword, surrounding whitespace and trailing semicolons.
 */
class KotlinAiCompletionUtilsGroupImportsByPackageInlinedMapClosure(private val source: Flow<String>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // If "import" is absent, the whole line is kept, only trimmed. For example, "import
        // a.b.C;" becomes "a.b.C".
        source.collect { value ->
            collector.emit(
                value
                    .substringAfter("import")
                    .trim()
                    .trimEnd(';'),
            )
        }
    }

}
