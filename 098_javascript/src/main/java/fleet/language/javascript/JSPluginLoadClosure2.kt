/*
 * Prepares a PSI builder to parse as TypeScript. It stores, under the parser factory key, a
 * factory that creates a TypeScriptParser for each PsiBuilder it is given. It must run before
 * parsing reads that key to take effect.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptParser
import fleet.com.intellij.lang.javascript.parsing.JSParsingContextUtil
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

import java.util.function.Function

internal object JSPluginLoadClosure2: (MarkerPsiBuilder) -> Unit {
    override fun invoke(psiBuilder: MarkerPsiBuilder) {
        // The dialect is taken from the TypeScript file node type
        val language: Language = tsParserDefinition.fileNodeType.language
        // The cast throws ClassCastException if the language is not a JSLanguageDialect.
        val dialect = language as JSLanguageDialect
        psiBuilder.putUserData(JSParsingContextUtil.PARSER_FACTORY_KEY, Function<PsiBuilder, JavaScriptParser> { TypeScriptParser(dialect, it) })
    }
}
