/*
 * Combines the C# line breaker and spacer with an indenter built from the naive C# indenting rules
 * into one local formatter.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.frontend.lang.LocalFormatter

val CsharpSoftFormater = LocalFormatter.BoringFormatter(
  CsharpLineBreakerAndSpacer,
  FleetCSharpIndenter(csIndentingNaiveRulesSet)
)
