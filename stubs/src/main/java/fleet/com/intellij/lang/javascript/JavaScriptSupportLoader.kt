// Stands in for the JavaScript dialect list of the maker's JavaScript support.
package fleet.com.intellij.lang.javascript

object JavaScriptSupportLoader {
  @JvmField val ECMA_SCRIPT_6: JSLanguageDialect = JSLanguageDialect("ECMAScript 6", "text/ecmascript-6", baseLanguage = JavascriptLanguage)
  @JvmField val TYPESCRIPT: JSLanguageDialect = JSLanguageDialect("TypeScript", "application/typescript", baseLanguage = JavascriptLanguage)
  @JvmField val TYPESCRIPT_JSX: JSLanguageDialect = JSLanguageDialect("TypeScript JSX", "text/tsx", baseLanguage = TYPESCRIPT)
  @JvmField val FLOW_JS: JSLanguageDialect = JSLanguageDialect("Flow JS", "text/x-flow", baseLanguage = ECMA_SCRIPT_6)
}
