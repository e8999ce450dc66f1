/*
 * Closed set of two formatter kinds, so a `when` over it can match every case without an else
 * branch.
 */
package fleet.frontend.lang

@Deprecated("Use new API at fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFleetFrontendFormatter")
sealed class LocalFormatter {
  /**
   * Built from a line breaker/spacer plus a range indenter.
   */
  data class BoringFormatter(val lineBreakerAndSpacer: LineBreakerAndSpacer, val rangeIndenter: RangeIndenter) : LocalFormatter()

  data class ThirdParty(val formatter: ThirdPartyLocalFormatter) : LocalFormatter()
}
