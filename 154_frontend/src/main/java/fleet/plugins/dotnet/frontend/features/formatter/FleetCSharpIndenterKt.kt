/*
 * Builds a local formatter that pairs the C# line breaker and spacer with a C# range indenter
 * using the naive rules set.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.frontend.lang.LocalFormatter

private val CsharpSoftFormater = LocalFormatter.BoringFormatter(
  lineBreakerAndSpacer = CsharpLineBreakerAndSpacer,
  rangeIndenter = FleetCSharpIndenter(csIndentingNaiveRulesSet))
