/*
 * Holds a list of binding objects and the whitespace text around them, and renders them as one
 * comma-separated JSON fragment.
 */
package fleet.plugins.keymap.frontend

internal data class BindingChain(
  val beforeObject: String,
  val afterObject: String,
  val bindings: List<BindingObject>,
) {
  constructor(beforeObject: String, afterObject: String, vararg bindings: BindingObject)
    : this(beforeObject, afterObject, bindings.toList())

  constructor(vararg bindings: BindingObject)
    : this(defaultBeforeObject, defaultAfterObject, bindings.toList())

  fun toJson(beforeFirst: Boolean = false, afterLast: Boolean = false): String {
    // Each separator is a comma followed by beforeObject, so with the defaults, bindings a and b
    // and beforeFirst = true give "\n    a,\n    b"; an empty list yields only the chosen prefix
    // and postfix.
    return bindings.joinToString(separator = ",${beforeObject}", prefix = if (beforeFirst) beforeObject else "", postfix = if (afterLast) afterObject else "", transform = BindingObject::toJson)
  }

  fun copyStyleFromObject(sampleObject: BindingObject,
                          beforeObject: String = defaultBeforeObject,
                          afterObject: String = defaultAfterObject): BindingChain {
    // The new chain takes its wrapping text from these parameters, not from this chain's own
    // values.
    return BindingChain(
      beforeObject = beforeObject,
      afterObject = afterObject,
      bindings = bindings.map { it.copyStyleFromObject(sampleObject) }
    )
  }

  companion object {
    const val defaultBeforeObject = "\n    "
    const val defaultAfterObject = "\n  "
  }
}
