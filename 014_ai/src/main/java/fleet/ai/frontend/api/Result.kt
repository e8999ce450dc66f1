/*
 * Holds either a success value or an error, with extension helpers that test which case applies,
 * read either side as nullable, or force the value out by throwing.
 */
package fleet.ai.frontend.api

public sealed interface Result<out ValueType, out ErrorType> {
  public data class Ok<out ValueType>(val value: ValueType) : Result<ValueType, Nothing>

  public data class Error<out ErrorType>(val error: ErrorType) : Result<Nothing, ErrorType>
}

public fun <ValueType, ErrorType> Result<ValueType, ErrorType>.isOk(): Boolean = this is Result.Ok

public fun <ValueType, ErrorType> Result<ValueType, ErrorType>.isError(): Boolean = this is Result.Error

/**
 * Returns null for an Error, and also for an Ok whose value is null, so null alone cannot tell the
 * cases apart.
 */
public fun <ValueType, ErrorType> Result<ValueType, ErrorType>.valueOrNull(): ValueType? =
  (this as? Result.Ok)?.value

public fun <ValueType, ErrorType> Result<ValueType, ErrorType>.errorOrNull(): ErrorType? =
  (this as? Result.Error)?.error

/**
 * An Error holding a Throwable is thrown as the cause of an IllegalStateException; any other error
 * value is put into the message text instead.
 */
@Suppress("UNCHECKED_CAST") // We explicitly checked for runtime value in the condition
public fun <ValueType, ErrorType> Result<ValueType, ErrorType>.unwrap(): ValueType =
  when (this) {
    is Result.Ok -> value
    is Result.Error -> when (error) {
      is Throwable -> throw IllegalStateException("called `Result.unwrap()` on an `Err` value", error as Throwable)
      else -> error("called `Result.unwrap()` on an `Err` value: $error")
    }
  }
