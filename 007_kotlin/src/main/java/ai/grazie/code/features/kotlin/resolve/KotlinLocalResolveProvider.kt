/*
 * Supplies the Kotlin settings that the shared local-resolve provider works from: the language
 * tag, a parser, the identifier token, and the node types that open scopes or declare names that
 * can be matched.
 */
package ai.grazie.code.features.kotlin.resolve

import ai.grazie.code.features.common.resolve.CommonLocalResolveProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

class KotlinLocalResolveProvider<Path, Document : Any>(
    languageProvider: LanguageProvider<Path>,
    documentProvider: DocumentProvider<Path, Document>,
) : CommonLocalResolveProvider<Path, Document>(languageProvider, documentProvider) {

  override val language: Language = Language.kotlin
  override val parser: FleetPsiParser = KotlinPsiParser()
  override val identifierType: IElementType = KtTokens.IDENTIFIER
  /**
   * Opens a scope at code blocks, functions, classes, object declarations and at the root of both
   * regular and script files.
   */
  override val scopeDefinitionElementTypes: TokenSet = TokenSet.create(
      KtNodeTypes.BLOCK,
      KtNodeTypes.FUN,
      KtNodeTypes.CLASS,
      KtNodeTypes.OBJECT_DECLARATION,
      KtNodeTypes.KT_FILE,
      KtNodeTypes.KTS_FILE,
  )

  /**
   * Classes, functions and object declarations are in both sets, so each one is both a declaration
   * and a scope.
   */
  override val matchNodeTypes: TokenSet = TokenSet.create(
      KtNodeTypes.PROPERTY,
      KtNodeTypes.VALUE_PARAMETER,
      KtNodeTypes.CLASS,
      KtNodeTypes.FUN,
      KtNodeTypes.OBJECT_DECLARATION,
  )
}
