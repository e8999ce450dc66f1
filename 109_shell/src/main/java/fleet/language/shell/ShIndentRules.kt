/*
 * Holds the shell indenter rule set, built lazily on first access.
 */
package fleet.language.shell

import boringFormatter.indenter.IndenterRulesSet

val shIndentingRulesSet: IndenterRulesSet by lazy(ShIndentRulesShIndentingRulesSetClosure2)
