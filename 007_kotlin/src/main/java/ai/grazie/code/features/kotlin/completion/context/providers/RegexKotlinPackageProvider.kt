package ai.grazie.code.features.kotlin.completion.context.providers

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath
import kotlin.text.Regex

public class RegexKotlinPackageProvider<Path, Document>(
    private val documentProvider: DocumentProvider<Path, Document>,
) : KotlinPackageProvider<Path> {
    // Returns the name from the first line that holds a package directive, or null if there is none.
    override suspend fun getPackageName(file: Path): String? = documentProvider
        .charsByPath(file)
        ?.let { documentText ->
            documentText
                .lineSequence()
                .firstNotNullOfOrNull { packageDirectiveRegex.find(it)?.groupValues?.get(2)?.trim() }
        }

    companion object {
        /**
         * Group 2 holds the dotted name with surrounding spaces, trimmed by the caller; "package
         * a.b;" yields "a.b".
         */
        private val packageDirectiveRegex = Regex("""^\s*(package)\b(\s*([^. ;${'$'}]+(\.[^. ;${'$'}]+)*)\s*)""")
    }
}
