/*
 * Collects non-private Kotlin declarations of chosen kinds by giving the shared symbol collector a
 * Kotlin parser, the identifier token and sets of node types. The SymbolType enum picks the kinds
 * to match, and nodeFilter adds a private-modifier check on top of the base filter.
 */
package ai.grazie.code.features.kotlin.resolve

import ai.grazie.code.features.common.resolve.CommonSymbolCollector
import ai.grazie.code.files.jvm.JVMLanguageProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

import java.io.File

class KotlinSymbolCollector(
    languageProvider: LanguageProvider<File> = JVMLanguageProvider,
    symbols: Set<SymbolType> = SymbolType.values().toSet(),
) : CommonSymbolCollector(languageProvider) {

    override val language: Language = Language.kotlin
    override val parser: FleetPsiParser = KotlinPsiParser()
    override val identifierType: IElementType = KtTokens.IDENTIFIER

    override val ignoredTypes: TokenSet = TokenSet.create(
        KtNodeTypes.PACKAGE_DIRECTIVE,
        KtNodeTypes.IMPORT_LIST,
        KtNodeTypes.BLOCK,
    )

    /**
     * Built from the requested kinds: setOf(CLASS, FUNCTION) gives a set holding the CLASS and FUN
     * node types, and an empty set gives an empty TokenSet.
     */
    override val matchedTypes: TokenSet = TokenSet.create(*(symbols.map { it.nodeType }.toTypedArray()))

    // Skips declarations marked as private
    override fun nodeFilter(node: SyntaxNode): Boolean {
        // A node passes if it has no modifier list, or has modifiers but no private keyword, so
        // internal and protected declarations are kept.
        return super.nodeFilter(node) && node
            .findFirstChild(KtNodeTypes.MODIFIER_LIST)
            ?.findFirstChild(KtTokens.PRIVATE_KEYWORD) == null
    }

    /**
     * Returns a new collector that uses the default JVMLanguageProvider and leaves this instance
     * unchanged.
     */
    fun bindTo(typesToCollect: Set<SymbolType>): KotlinSymbolCollector =
        KotlinSymbolCollector(symbols = typesToCollect)

    enum class SymbolType(val nodeType: IElementType) {
        CLASS(KtNodeTypes.CLASS),
        OBJECT(KtNodeTypes.OBJECT_DECLARATION),
        FUNCTION(KtNodeTypes.FUN),
        CONSTRUCTOR(KtNodeTypes.SECONDARY_CONSTRUCTOR),
        PROPERTY(KtNodeTypes.PROPERTY),
    }
}
