// Stand-in for the AI platform's name resolution by declarations found in the text.
package ai.grazie.code.features.common.resolve

import ai.grazie.code.files.jvm.JVMLanguageProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.charsByPath
import ai.grazie.code.insight.model.LocalResolveProvider
import ai.grazie.code.insight.model.SourcePosition
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.SymbolDefinition
import fleet.api.LocationInFile
import fleet.api.extension
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.util.getFileAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

/** Declarations are a keyword followed by a name: `class A`, `fun f`, `def g`, `val x`… */
private val DECLARATION = Regex("""\b(?:class|interface|object|enum|record|fun|def|val|var|typealias)\s+([A-Za-z_][A-Za-z0-9_]*)""")
private val IDENTIFIER = Regex("""[A-Za-z_][A-Za-z0-9_]*""")

/** The declarations of [text], by name and offset of the name. */
fun findDeclarations(text: CharSequence): List<SymbolDefinition> =
  DECLARATION.findAll(text).map { SymbolDefinition(it.groupValues[1], it.groups[1]!!.range.first) }.toList()

/** The identifier that covers [offset] in [text], or null. */
fun identifierAt(text: CharSequence, offset: Int): String? =
  IDENTIFIER.findAll(text).firstOrNull { offset in it.range.first..it.range.last + 1 }?.value

/**
 * The language of the file at [path] by its extension, read without suspending (as isApplicable asks), for the paths
 * the resolvers' callers give: a File, or a location in a file of the workspace (its file descriptors).
 */
fun languageByExtension(path: Any?): Language = JVMLanguageProvider.languageOf(when (path) {
  is File -> path.extension
  is LocationInFile -> path.getFileAddress()?.extension.orEmpty()
  else -> ""
})

/** Resolves the name at the caret to its declarations in the same file, for files of [language]. */
abstract class CommonLocalResolveProvider<Path, Document>(
  private val languageProvider: LanguageProvider<Path>,
  private val documentProvider: DocumentProvider<Path, Document>,
) : LocalResolveProvider<Path> {
  abstract val language: Language
  abstract val parser: Any
  abstract val identifierType: IElementType
  abstract val scopeDefinitionElementTypes: TokenSet
  abstract val matchNodeTypes: TokenSet

  override fun isApplicable(path: Path): Boolean = languageByExtension(path) == language

  override suspend fun resolve(path: Path, caretOffset: Long): Flow<SourcePosition<Path>> = flow {
    if (languageProvider.language(path) != language) return@flow
    val text = documentProvider.charsByPath(path) ?: return@flow
    val name = identifierAt(text, caretOffset.toInt()) ?: return@flow
    for (d in findDeclarations(text)) if (d.name == name) emit(SourcePosition(path, d.offset))
  }
}

/** Collects the declarations of files of [language]. */
abstract class CommonSymbolCollector(private val languageProvider: LanguageProvider<File>) : SymbolCollector<File> {
  abstract val language: Language
  abstract val parser: Any
  abstract val identifierType: IElementType
  abstract val ignoredTypes: TokenSet
  abstract val matchedTypes: TokenSet

  /** Whether declarations under [node] are collected. */
  open fun nodeFilter(node: SyntaxNode): Boolean = node.type !is IElementType || node.type as IElementType !in ignoredTypes

  override suspend fun collect(path: File): List<SymbolDefinition> {
    if (languageProvider.language(path) != language || !path.isFile) return emptyList()
    return findDeclarations(path.readText())
  }
}
