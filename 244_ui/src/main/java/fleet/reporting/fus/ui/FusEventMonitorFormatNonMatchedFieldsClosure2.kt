package fleet.reporting.fus.ui

/**
 * Formats a single key-value pair as `"key": "value"`.
 */
internal object FusEventMonitorFormatNonMatchedFieldsClosure2 : Function1<Map.Entry<String, Any?>, CharSequence> {
  override fun invoke(p1: Map.Entry<String, Any?>): CharSequence {
    val (k, v) = p1
    // Value is inserted via toString without escaping, so a null prints as null inside the quotes.
    return "\"${k}\": \"${v}\""
  }
}
