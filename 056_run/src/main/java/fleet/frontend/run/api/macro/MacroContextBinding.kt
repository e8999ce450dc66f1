/*
 * Pairs a context key with a value of that key's type, which may be null.
 */
package fleet.frontend.run.api.macro

data class MacroContextBinding<T>(val context: MacroContext<T>, val value: T?) {
  /**
   * Returns null instead of a pair when value is null.
   */
  internal val pair: Pair<MacroContext<*>, Any>? get() {
    val v = value
    return if (v != null) {
      context to v
    }
    else {
      null
    }
  }
}
