package fleet.plugins.dotnet.frontend.features.psi

/**
 * Holds the dollar and quote counts that open a raw interpolated string.
 */
internal data class RawInterpolatedStringInfo(
  val isMultiLine: Boolean, // single line or multi lines
  val dollarSignCount: Int,
  val quoteCount: Int
)
