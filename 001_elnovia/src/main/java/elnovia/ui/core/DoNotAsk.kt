package elnovia.ui.core

/**
 * The label only has a default; value carries the checkbox state.
 */
data class DoNotAsk(val value: Boolean, val label: String = "Do not ask again") {
  /** The form that names the checkbox's starting state doNotAskDefaultValue. */
  constructor(doNotAskDefaultValue: Boolean) : this(value = doNotAskDefaultValue)
}
