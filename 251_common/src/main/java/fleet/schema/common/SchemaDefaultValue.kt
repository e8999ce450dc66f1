/*
 * Optional default that keeps "no default" apart from a null default: isExists tells which case
 * applies, and reading value on NoValue throws.
 */
package fleet.schema.common

sealed interface SchemaDefaultValue<T> {
  val isExists: Boolean

  val value: T

  private data class WithValue<T>(override val value: T) : SchemaDefaultValue<T> {
    override val isExists: Boolean = true
  }

  data object NoValue : SchemaDefaultValue<Any> {
    override val isExists: Boolean = false

    override val value: Any
      get() = throw UnsupportedOperationException()
  }

  companion object {
    /**
     * A single NoValue serves every T, because its getter never returns a value.
     */
    fun <T> noValue(): SchemaDefaultValue<T> = NoValue as SchemaDefaultValue<T>

    fun <T> of(value: T): SchemaDefaultValue<T> = WithValue(value)
  }
}
