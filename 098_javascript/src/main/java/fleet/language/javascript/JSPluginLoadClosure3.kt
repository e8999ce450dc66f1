/*
 * Configures a marker PSI builder so that JavaScript parsing through it creates TypeScript parsers
 * for the TSX file's language dialect.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptParser
import fleet.com.intellij.lang.javascript.parsing.JSParsingContextUtil
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import java.util.function.Function

internal object JSPluginLoadClosure3 : (MarkerPsiBuilder) -> Unit {
    override fun invoke(psiBuilder: MarkerPsiBuilder) {
        // Throws ClassCastException if the TSX file node's language is not a JSLanguageDialect.
        val dialect = tsxParserDefinition.fileNodeType.language as JSLanguageDialect
        // The stored factory builds a new TypeScriptParser for each parent builder.
        psiBuilder.putUserData(
            JSParsingContextUtil.PARSER_FACTORY_KEY,
            Function<PsiBuilder, JavaScriptParser> { parent -> TypeScriptParser(dialect, parent) },
        )
    }
}
