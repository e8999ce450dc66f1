// Stand-in for the AI platform's Java name resolution.
package ai.grazie.code.features.java.resolve

import ai.grazie.code.features.common.resolve.CommonSymbolCollector
import ai.grazie.code.features.common.resolve.findDeclarations
import ai.grazie.code.features.common.resolve.identifierAt
import ai.grazie.code.features.common.resolve.languageByExtension
import ai.grazie.code.files.jvm.JVMLanguageProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.charsByPath
import ai.grazie.code.insight.model.LocalResolveProvider
import ai.grazie.code.insight.model.SourcePosition
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.SymbolDefinition
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

/** Java methods and fields: a type then a name then `(`, `=` or `;`. */
private val MEMBER = Regex("""\b[A-Za-z_][A-Za-z0-9_<>\[\]]*\s+([A-Za-z_][A-Za-z0-9_]*)\s*[(=;]""")

internal fun javaDeclarations(text: CharSequence): List<SymbolDefinition> =
  (findDeclarations(text) + MEMBER.findAll(text).filter { it.groupValues[1] !in KEYWORDS }.map { SymbolDefinition(it.groupValues[1], it.groups[1]!!.range.first) })
    .distinctBy { it.offset }.sortedBy { it.offset }

private val KEYWORDS = setOf("return", "new", "throw", "else", "case")

class JavaLocalResolveProvider<Path, Document>(
  private val languageProvider: LanguageProvider<Path>,
  private val documentProvider: DocumentProvider<Path, Document>,
) : LocalResolveProvider<Path> {
  override fun isApplicable(path: Path): Boolean = languageByExtension(path) == Language.Java

  override suspend fun resolve(path: Path, caretOffset: Long): Flow<SourcePosition<Path>> = flow {
    if (languageProvider.language(path) != Language.Java) return@flow
    val text = documentProvider.charsByPath(path) ?: return@flow
    val name = identifierAt(text, caretOffset.toInt()) ?: return@flow
    for (d in javaDeclarations(text)) if (d.name == name) emit(SourcePosition(path, d.offset))
  }
}

class JavaSymbolCollector(languageProvider: LanguageProvider<File> = JVMLanguageProvider) : CommonSymbolCollector(languageProvider) {
  override val language: Language = Language.Java
  override val parser: Any = Unit
  override val identifierType: IElementType = IElementType("JAVA_IDENTIFIER", null)
  override val ignoredTypes: TokenSet = TokenSet.EMPTY
  override val matchedTypes: TokenSet = TokenSet.EMPTY

  override suspend fun collect(path: File): List<SymbolDefinition> =
    if (JVMLanguageProvider.language(path) == Language.Java && path.isFile) javaDeclarations(path.readText()) else emptyList()
}
