// Stands in for the Flow parser of the maker's JavaScript support; no part holds it.
package fleet.com.intellij.lang.javascript.flow.psi

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser

open class FlowJSParser(builder: PsiBuilder) : JavaScriptParser(JavaScriptSupportLoader.FLOW_JS, builder)
