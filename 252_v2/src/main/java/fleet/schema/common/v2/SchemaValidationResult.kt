/*
 * Result of a schema check: the single Valid object, or InvalidSchema holding a violation message.
 */
package fleet.schema.common.v2

sealed class SchemaValidationResult {

  data object Valid: SchemaValidationResult() {
    override fun toString(): String = "Valid"
  }

  data class InvalidSchema(val violation: String): SchemaValidationResult()

  companion object {
    /**
     * Both factories return the base type, so callers never name the subclasses.
     */
    fun valid(): SchemaValidationResult = Valid
    fun invalid(reason: String): SchemaValidationResult = InvalidSchema(reason)
  }

}
