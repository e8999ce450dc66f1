package fleet.mercury.common

/**
 * A null on either side counts as equal; otherwise the sign of l - r orders them.
 */
internal fun doCompare(l: Int?, r: Int?) = if (l != null && r != null) l - r else 0

/**
 * Keeps the leading digits, so "12rc1" gives 12; input without leading digits yields
 * fallbackNumber.
 */
internal fun parseNumber(num: String, fallbackNumber: Int = -1) =
  num.replaceFirst(Regex("(\\d+).*"), "\$1").toIntOrNull() ?: fallbackNumber
