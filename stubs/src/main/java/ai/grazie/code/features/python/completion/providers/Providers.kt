// Stand-in for the AI platform's Python import and declaration readers, by regular expressions.
package ai.grazie.code.features.python.completion.providers

import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath

private val IMPORT = Regex("""(?m)^\s*import\s+([\w.]+(?:\s*,\s*[\w.]+)*)""")
private val FROM_IMPORT = Regex("""(?m)^\s*from\s+([\w.]+)\s+import\b""")
private val DEF = Regex("""(?m)^(\s*)(def|class)\s+(\w+)[^\n]*:""")

class PsiPythonImportsProvider<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) : PythonImportsProvider<Path> {
  override suspend fun imports(path: Path): List<PythonImportsProvider.ImportedQualifiedName> {
    val text = documentProvider.charsByPath(path) ?: return emptyList()
    val names = IMPORT.findAll(text).flatMap { m -> m.groupValues[1].split(',').map { it.trim() } } +
                FROM_IMPORT.findAll(text).map { it.groupValues[1] }
    return names.filter { it.isNotEmpty() }.distinct().map { PythonImportsProvider.ImportedQualifiedName(it) }.toList()
  }
}

/** Top-level `def` and `class` lines of a file. */
class PsiPythonDeclarationsProvider<Path, Document>(private val documentProvider: DocumentProvider<Path, Document>) : PythonDeclarationsProvider<Path> {
  override suspend fun declarations(path: Path, options: PythonDeclarationsProvider.DeclarationOptions): List<String> {
    val text = documentProvider.charsByPath(path) ?: return emptyList()
    return DEF.findAll(text).filter { m ->
      m.groupValues[1].isEmpty() &&
      (if (m.groupValues[2] == "def") options.includeFunctions else options.includeClasses) &&
      (options.includePrivate || !m.groupValues[3].startsWith("_"))
    }.map { it.value.trim() }.toList()
  }
}
