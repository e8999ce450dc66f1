// Stand-in for the AI platform's Java package, import and declaration readers, by regular expressions.
package ai.grazie.code.features.java.completion.context.providers

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath

private val PACKAGE = Regex("""(?m)^\s*package\s+([\w.]+)\s*;""")
private val IMPORT = Regex("""(?m)^\s*import\s+(?:static\s+)?([\w.*]+)\s*;""")
private val DECLARATION = Regex("""(?m)^\s*(?:public|protected)\s[^;{=]*[;{]""")

class RegexJavaPackageProvider<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) {
  suspend fun packageName(path: Path): String? = documentProvider.charsByPath(path)?.let { PACKAGE.find(it)?.groupValues?.get(1) }
}

class RegexJavaImportsProvider<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) {
  suspend fun imports(path: Path): List<String> =
    documentProvider.charsByPath(path)?.let { text -> IMPORT.findAll(text).map { it.groupValues[1] }.toList() }.orEmpty()
}

/** The public and protected declaration lines of a file, without bodies. */
class PsiJavaDeclarationsProvider<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) {
  suspend fun declarations(path: Path): List<String> =
    documentProvider.charsByPath(path)?.let { text -> DECLARATION.findAll(text).map { it.value.trim().trimEnd('{').trim() }.toList() }.orEmpty()
}
