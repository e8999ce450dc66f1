/*
 * Declares the public C# indenter rule set, which lazy computes once, on first access, by running
 * the given closure object.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndenterRulesSet

public val CsIndentingResharperFormatRulesSet: IndenterRulesSet by lazy(CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2)
