package fleet.schema.common

/** A problem that is only a message and a severity. */
open class SimpleProblem(override open val message: String, override open val severity: Severity) : Schema.Problem {
  override fun toString(): String = "$severity: $message"
}
