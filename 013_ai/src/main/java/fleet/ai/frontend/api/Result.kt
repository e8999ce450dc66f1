/*
 * A two-case result type: Ok holds a value and Error holds an error. Because both type parameters
 * are out, the Nothing in each unused slot lets either case fit any Result type.
 */
package fleet.ai.frontend.api

sealed interface Result<out ValueType, out ErrorType> {
  data class Ok<ValueType>(val value: ValueType) : Result<ValueType, Nothing>
  data class Error<out ErrorType>(val error: ErrorType) : Result<Nothing, ErrorType>

  fun isOk(): Boolean = this is Ok
  fun isError(): Boolean = this is Error

  fun valueOrNull(): ValueType? = (this as? Ok)?.value
  fun errorOrNull(): ErrorType? = (this as? Error)?.error

  fun unwrap(): ValueType = when (this) {
    is Ok -> value
    is Error -> {
      val error = this.error
      // A Throwable error is kept as the exception's cause; any other error is only written into
      // the message.
      if (error is Throwable) {
        throw IllegalStateException("called `Result.unwrap()` on an `Err` value", error)
      }
      else {
        throw IllegalStateException("called `Result.unwrap()` on an `Err` value: $error")
      }
    }
  }
}
