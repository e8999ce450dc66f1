// Stands in for the TypeScript parser of the maker's JavaScript support; no part holds it.
package fleet.com.intellij.lang.javascript.ecmascript6.parsing

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser

open class TypeScriptParser(dialect: JSLanguageDialect, builder: PsiBuilder) : JavaScriptParser(dialect, builder)
