package ai.grazie.code.features.kotlin.completion.context.providers

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlin.text.Regex

/**
 * A missing document gives an empty flow rather than an error.
 */
public class RegexKotlinImportsProvider<Path, Document>(
    private val documentProvider: DocumentProvider<Path, Document>,
) : KotlinImportsProvider<Path> {
    // Emits the import lines of the leading import block, skipping blank lines and line comments inside it.
    override suspend fun collectImports(file: Path): Flow<String> = documentProvider
        .charsByPath(file)
        ?.let { documentText ->
            flow {
                // Lines are trimmed before the stop test, so indented imports count and a trailing
                // line comment and semicolon are dropped; the first declaration line ends the block.
                documentText
                    .lineSequence()
                    .dropWhile { !importDirectiveRegex.containsMatchIn(it) }
                    .map { it.substringBefore("//").trim().trim(';') }
                    .takeWhile { it.isBlank() || it.startsWith("//") || importDirectiveRegex.containsMatchIn(it) }
                    .filterNot { it.isBlank() || it.startsWith("//") }
                    .forEach { emit(it) }
            }
        }
        ?: emptyFlow()

    companion object {
        // Matches import followed by one run of characters without spaces or dollar signs, so an
        // alias line like "import a.B as C" fails the whole match.
        private val importDirectiveRegex = Regex("""^\s*(import)\s+[^ ${'$'}]+\s*""")
    }
}
