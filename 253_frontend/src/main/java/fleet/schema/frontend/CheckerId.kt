/*
 * Wraps a nullable Long id without boxing; null denotes the schema checker.
 */
package fleet.schema.frontend

@JvmInline
internal value class CheckerId(val id: Long?) {
  companion object {
    val SCHEMA_CHECKER: CheckerId = CheckerId(null)
  }
}
