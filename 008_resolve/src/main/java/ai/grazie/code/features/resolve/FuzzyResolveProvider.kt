/*
 * Resolves the identifier under a caret to definition positions. It reads the document text and
 * picks out the identifier around the offset. It then asks the first local resolve provider that
 * accepts the path, and returns that provider's positions if there are any. Otherwise it looks the
 * word up in the symbol index and converts each result to this provider's path type. It keeps only
 * results whose language is in queriedLanguages.
 */
package ai.grazie.code.features.resolve

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Documents
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.LocalResolveProvider
import ai.grazie.code.insight.model.ResolveProvider
import ai.grazie.code.insight.model.SourcePosition
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

class FuzzyResolveProvider<Path, Document>(
    private val symbolIndex: SymbolIndex,
    private val localResolveProviders: List<LocalResolveProvider<Path>>,
    private val languageProvider: LanguageProvider<Path>,
    private val documentProvider: DocumentProvider<Path, Document>,
    private val fileSystemSerialization: FileSystemProvider.Serialization<Path>,
    private val queriedLanguages: LanguageSet = LanguageSet.Any,
) : ResolveProvider<Path> {

    // Returns the identifier surrounding the given offset, or null if there is none.
    private fun extractIdentifierAtOffset(text: String, offset: Int): String? {
        // Both ends start at the offset; start walks left until it rests one before the
        // identifier, hence start + 1 below.
        var start = offset
        var end = offset

        // For text "a foo b" and offset 3, start stops at 1 and end at 5, giving "foo".
        while (start >= 0 && start < text.length && Character.isJavaIdentifierPart(text[start])) {
            start--
        }

        while (end < text.length && Character.isJavaIdentifierPart(text[end])) {
            end++
        }

        // When the offset is not on an identifier character, or lies past the text, start equals
        // end and null is returned.
        return if (start < end) {
            val word = text.substring(startIndex = start + 1, endIndex = end)
            if (word.isBlank()) null else word
        } else {
            null
        }
    }

    /**
     * Accepts every path.
     */
    override fun isApplicable(path: Path): Boolean = true

    override suspend fun resolve(path: Path, caretOffset: Long): Flow<SourcePosition<Path>> {
        val text = Documents.textByPath(documentProvider, path) ?: return emptyFlow()
        val word = extractIdentifierAtOffset(text, caretOffset.toInt()) ?: return emptyFlow()
        // Only the first applicable local provider is asked, and its flow is fully collected to
        // test for emptiness.
        val definitionsForSameFile = localResolveProviders.firstOrNull {
            it.isApplicable(path)
        }?.resolve(path, caretOffset)?.toList() ?: emptyList()
        if (definitionsForSameFile.isNotEmpty()) {
            return definitionsForSameFile.asFlow()
        }
        // Index positions hold files; convert them to this provider's path type before filtering by language.
        return symbolIndex.getDefinitions(word).map {
            val pathString = (it.path as File).absolutePath
            val convertedPath = fileSystemSerialization.fromAbsoluteString(pathString)

            SourcePosition(path = convertedPath, offset = it.offset)
        }.filter { queriedLanguages.contains(languageProvider.language(it.path)) }

    }

}
