/*
 * Reads a document's text by path and lazily emits each locals or variable block as one string,
 * finding blocks by line prefixes rather than by parsing.
 */
package ai.grazie.code.features.hcl.completion.providers

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Documents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

class RegexHclVariablesProvider<Path, Document>(
    private val documentProvider: DocumentProvider<Path, Document>
) : HclVariablesProvider<Path> {

    override suspend fun collectVariableAndLocalsBlocks(file: Path): Flow<String> {
        // If no text is found for the path, an empty flow is returned and nothing is scanned.
        val documentText = Documents.charsByPath(documentProvider = documentProvider, path = file)
            ?: return emptyFlow()

        return flow<String> {
            var addLine = false
            val current = StringBuilder()

            documentText.lineSequence().forEach { line ->
                if (line.startsWith("locals") || line.startsWith("variable")) addLine = true
                if (addLine) current.appendLine(line)
                // A block runs from a line starting with "locals" or "variable" through the next
                // line starting with "}"; prefixes are matched at column zero only.
                if (line.startsWith("}")) {
                    addLine = false
                    // A brace outside any block leaves the buffer empty, so nothing is emitted.
                    if (current.isNotBlank()) {
                        emit(current.toString())
                        current.clear()
                    }
                }
            }
        }
    }
}
