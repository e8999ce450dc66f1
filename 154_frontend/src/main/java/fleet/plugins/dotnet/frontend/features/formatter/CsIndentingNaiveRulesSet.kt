/*
 * Exposes the C# indenting rule set, built lazily on first read.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndenterRulesSet

val csIndentingNaiveRulesSet: IndenterRulesSet by lazy(CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2)
