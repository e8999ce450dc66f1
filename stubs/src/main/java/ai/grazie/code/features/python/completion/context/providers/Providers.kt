// Stand-in for the AI platform's Python import and declaration reader interfaces.
package ai.grazie.code.features.python.completion.context.providers

interface PythonImportsProvider<Path> {
  /** A module or name imported by a file, as written: `a.b.c`. */
  data class ImportedQualifiedName(val name: String) {
    val parts: List<String> get() = name.split('.')
  }

  suspend fun imports(path: Path): List<ImportedQualifiedName>
}

interface PythonDeclarationsProvider<Path> {
  data class DeclarationOptions(val includeFunctions: Boolean = true, val includeClasses: Boolean = true, val includePrivate: Boolean = false)

  suspend fun declarations(path: Path, options: DeclarationOptions): List<String>
}
