/*
 * Registers JsIndenter as the indenter for whatever language id the caller passes. The same
 * indenter can therefore be attached to several languages through one scope.
 */
package fleet.language.javascript

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.indenter
import fleet.kernel.plugins.ContributionScope
import fleet.language.javascript.formater.JsIndenter

internal object JSPluginLoadClosure5 : (ContributionScope, LanguageId) -> Unit {
  override fun invoke(registerForJSLike: ContributionScope, langId: LanguageId) {
    registerForJSLike.indenter(langId, JsIndenter)
  }
}
