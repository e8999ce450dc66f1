/*
 * Builds a declaration outline of a Kotlin file by parsing its characters into a syntax tree and
 * walking it with a predicate that picks node kinds according to the options. The walk is followed
 * by a filter for plain comments, then by a filter that keeps only leaf tokens, whose texts are
 * joined, whitespace-collapsed and trimmed.
 */
package ai.grazie.code.features.kotlin.completion.context.providers

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath

import fleet.com.jetbrains.lang.parsing.builder.parse2
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes.BLOCK
import fleet.org.jetbrains.kotlin.KtNodeTypes.CLASS
import fleet.org.jetbrains.kotlin.KtNodeTypes.CLASS_INITIALIZER
import fleet.org.jetbrains.kotlin.KtNodeTypes.FUN
import fleet.org.jetbrains.kotlin.KtNodeTypes.IMPORT_LIST
import fleet.org.jetbrains.kotlin.KtNodeTypes.MODIFIER_LIST
import fleet.org.jetbrains.kotlin.KtNodeTypes.OBJECT_DECLARATION
import fleet.org.jetbrains.kotlin.KtNodeTypes.PACKAGE_DIRECTIVE
import fleet.org.jetbrains.kotlin.KtNodeTypes.PROPERTY
import fleet.org.jetbrains.kotlin.KtNodeTypes.SECONDARY_CONSTRUCTOR
import fleet.org.jetbrains.kotlin.kdoc.lexer.KDocTokens.KDOC
import fleet.org.jetbrains.kotlin.lexer.KtTokens.BLOCK_COMMENT
import fleet.org.jetbrains.kotlin.lexer.KtTokens.EOL_COMMENT
import fleet.org.jetbrains.kotlin.lexer.KtTokens.PRIVATE_KEYWORD

class PsiKotlinDeclarationsProvider<Path, Document>(
    private val documentProvider: DocumentProvider<Path, Document>
) : KotlinDeclarationsProvider<Path> {

    override suspend fun collectDeclarations(
        file: Path, options: KotlinDeclarationsProvider.DeclarationOptions
    ): String {
        // A path with no document gives the empty outline the interface allows.
        val fileChars = documentProvider.charsByPath(file) ?: return ""
        val root = KotlinPsiParser().parse2(fileChars)

        return root.descendants {
            // When options.private is true this is always false, so private members stay;
            // otherwise any node whose modifier list holds the private keyword is rejected.
            val isPrivate = !options.private && it
                .findFirstChild(MODIFIER_LIST)
                ?.findFirstChild(PRIVATE_KEYWORD) != null

            when {
                isPrivate -> false
                it.type == PACKAGE_DIRECTIVE -> false
                it.type == IMPORT_LIST -> options.imports
                it.type == CLASS || it.type == OBJECT_DECLARATION -> options.classesAndObjects
                it.type == FUN
                    || it.type == SECONDARY_CONSTRUCTOR
                    || it.type == CLASS_INITIALIZER -> options.functionAndConstructors
                it.type == PROPERTY -> options.properties
                it.type == KDOC -> options.comments
                // Rejecting BLOCK keeps function bodies out, so signatures remain without their
                // statements.
                it.type == BLOCK -> false
                else -> true
            }
        }
            .filter {
                when (it.type) {
                    // Line and block comments are plain tokens, not covered by the KDOC case
                    // above, so they are dropped here unless comments are requested.
                    EOL_COMMENT, BLOCK_COMMENT -> options.comments
                    else -> true
                }
            }
            // only leaf nodes carry the text to emit
            .filter { it.children().none() }
            .joinToString("") { it.text }
            .replace(newlineRegex, "\n")
            .trim()
    }

    companion object {
        /**
         * Collapses each run of blank lines and trailing spaces into one newline: "a  \n\n  \nb"
         * becomes "a\nb", while indentation after the last newline stays.
         */
        private val newlineRegex = Regex("(\\s*\\n)+")
    }
}
