/*
 * Being itself a function of scope and language id, the object can be handed to whatever runs it
 * for each JS-like language. Each call registers a syntax tree context collector and a grammatic
 * regexp producer under the same scope and language id.
 */
package fleet.plugins.javascript.ai

import fleet.ai.frontend.api.AbstractSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultClassSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultFieldSyntaxTreeNodeCollector
import fleet.ai.frontend.api.DefaultFunctionSyntaxTreeNodeCollector
import fleet.ai.frontend.api.grammaticRegExpProducer
import fleet.ai.frontend.api.syntaxTreeContextCollector
import fleet.api.workspace.document.LanguageId
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.kernel.plugins.ContributionScope
import fleet.language.javascript.CLASSES_SET

// Registers the syntax tree collectors and the grammatic regexp producer for one JS-like language.
internal object JSAiPluginLoadClosure : (ContributionScope, LanguageId) -> Unit {
  override fun invoke(scope: ContributionScope, langId: LanguageId) {
    // The factory builds three node collectors. Only the class collector gets the lambda's
    // collector, with CLASSES_SET types plus TYPESCRIPT_INTERFACE and the LBRACES tokens. The
    // function collector pairs function declarations with block statements, and the field
    // collector takes only variable statements.
    syntaxTreeContextCollector(scope, langId) { collector ->
      listOf<AbstractSyntaxTreeNodeCollector<IElementType>>(
        DefaultClassSyntaxTreeNodeCollector(
          collector,
          listOf(CLASSES_SET.types.toList(), listOf(JSElementTypes.TYPESCRIPT_INTERFACE)).flatten(),
          JSTokenTypes.LBRACES.types.toList()
        ),
        DefaultFunctionSyntaxTreeNodeCollector(
          JSElementTypes.FUNCTION_DECLARATIONS.types.toList(),
          JSExtendedLanguagesTokenSetProvider.BLOCK_STATEMENTS.types.toList()
        ),
        DefaultFieldSyntaxTreeNodeCollector(JSElementTypes.VAR_STATEMENTS.types.toList())
      )
    }
    // A fresh JSGrammaticRegExpProducer is created on every invocation, so no producer instance is
    // shared between languages.
    grammaticRegExpProducer(scope, langId, JSGrammaticRegExpProducer())
  }
}
