package fleet.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** The answer of a remote call that may fail in an expected way: a value, or an error the caller handles. */
@Serializable(with = RpcResultSerializer::class)
sealed class RpcResult<out T, out E> {
  data class Success<out T>(val value: T) : RpcResult<T, Nothing>()
  data class Failure<out E>(val error: E) : RpcResult<Nothing, E>()

  companion object {
    fun <T> success(value: T): RpcResult<T, Nothing> = Success(value)
    fun <E> failure(error: E): RpcResult<Nothing, E> = Failure(error)
  }

  /** The value of a success, null for a failure. */
  fun getOrNull(): T? = (this as? Success)?.value

  /** Whether the call failed. */
  fun isFailure(): Boolean = this is Failure

  /** The value of a success, null for a failure. */
  @get:JvmName("orNull")
  val orNull: T? get() = getOrNull()

  /** The value, or the error thrown (an exception as is, any other error as an [IllegalStateException] with its text). */
  fun getOrThrow(): T = when (this) {
    is Success -> value
    is Failure -> when (val e = error) {
      is Throwable -> throw e
      is IOError -> throw e.ioException()
      else -> throw IllegalStateException(e.toString())
    }
  }

  /** The same result with [transform] applied to a success's value. */
  inline fun <R> map(transform: (T) -> R): RpcResult<R, E> = when (this) {
    is Success -> Success(transform(value))
    is Failure -> this
  }

  /** The result [transform] makes of a success's value; a failure stays as it is. */
  inline fun <R> flatMap(transform: (T) -> RpcResult<R, @UnsafeVariance E>): RpcResult<R, E> = when (this) {
    is Success -> transform(value)
    is Failure -> this
  }

  /**
   * The value; on failure [block] runs with the error and should leave (return or throw).
   * A block that returns normally makes the call give null in place of the value: use that form as a statement only.
   */
  @Suppress("UNCHECKED_CAST")
  inline fun onFailure(block: (E) -> Unit): T = when (this) {
    is Success -> value
    is Failure -> {
      block(error)
      null as T
    }
  }
}

/** Writes a result as `{"success": value}` or `{"failure": error}`. */
class RpcResultSerializer<T, E>(private val valueSerializer: KSerializer<T>, private val errorSerializer: KSerializer<E>) :
  KSerializer<RpcResult<T, E>> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("fleet.api.RpcResult") {
    element("success", valueSerializer.descriptor, isOptional = true)
    element("failure", errorSerializer.descriptor, isOptional = true)
  }

  override fun serialize(encoder: Encoder, value: RpcResult<T, E>) = encoder.encodeStructure(descriptor) {
    when (value) {
      is RpcResult.Success -> encodeSerializableElement(descriptor, 0, valueSerializer, value.value)
      is RpcResult.Failure -> encodeSerializableElement(descriptor, 1, errorSerializer, value.error)
    }
  }

  override fun deserialize(decoder: Decoder): RpcResult<T, E> = decoder.decodeStructure(descriptor) {
    var result: RpcResult<T, E>? = null
    while (true) {
      when (val index = decodeElementIndex(descriptor)) {
        0 -> result = RpcResult.Success(decodeSerializableElement(descriptor, 0, valueSerializer))
        1 -> result = RpcResult.Failure(decodeSerializableElement(descriptor, 1, errorSerializer))
        CompositeDecoder.DECODE_DONE -> break
        else -> throw SerializationException("Unexpected index $index")
      }
    }
    result ?: throw SerializationException("RpcResult holds neither success nor failure")
  }
}

val RpcResult<*, *>.isSuccess: Boolean get() = this is RpcResult.Success
val RpcResult<*, *>.isFailure: Boolean get() = this is RpcResult.Failure

fun <T> RpcResult<T, *>.getOrNull(): T? = (this as? RpcResult.Success)?.value
val <T> RpcResult<T, *>.valueOrNull: T? get() = getOrNull()

fun <E> RpcResult<*, E>.errorOrNull(): E? = (this as? RpcResult.Failure)?.error
val <E> RpcResult<*, E>.errorOrNull: E? get() = errorOrNull()

/** The value, or the error thrown (an exception as is, any other error as an [IllegalStateException] with its text). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun <T> RpcResult<T, *>.getOrThrow(): T = getOrThrow()

fun <T> RpcResult<T, *>.unwrap(): T = getOrThrow()

inline fun <T, E> RpcResult<T, E>.getOrElse(onFailure: (E) -> T): T = when (this) {
  is RpcResult.Success -> value
  is RpcResult.Failure -> onFailure(error)
}

/** The value; on failure [block] runs and must leave (return or throw). */
inline fun <T, E> RpcResult<T, E>.onFailure(block: (E) -> Nothing): T = when (this) {
  is RpcResult.Success -> value
  is RpcResult.Failure -> block(error)
}

inline fun <T, E> RpcResult<T, E>.onSuccess(block: (T) -> Unit): RpcResult<T, E> {
  if (this is RpcResult.Success) block(value)
  return this
}

inline fun <T, E, R> RpcResult<T, E>.fold(onSuccess: (T) -> R, onFailure: (E) -> R): R = when (this) {
  is RpcResult.Success -> onSuccess(value)
  is RpcResult.Failure -> onFailure(error)
}

inline fun <T, E, R> RpcResult<T, E>.map(transform: (T) -> R): RpcResult<R, E> = when (this) {
  is RpcResult.Success -> RpcResult.Success(transform(value))
  is RpcResult.Failure -> this
}

inline fun <T, E, F> RpcResult<T, E>.mapError(transform: (E) -> F): RpcResult<T, F> = when (this) {
  is RpcResult.Success -> this
  is RpcResult.Failure -> RpcResult.Failure(transform(error))
}

fun <T> T.toRpcResult(): RpcResult<T, Nothing> = RpcResult.Success(this)

/** A kotlin [Result] as an rpc result; a failure becomes the error [toError] makes of it. */
inline fun <T, E> Result<T>.toRpcResult(toError: (Throwable) -> E): RpcResult<T, E> =
  fold({ RpcResult.Success(it) }, { RpcResult.Failure(toError(it)) })

/** A kotlin [Result] as an rpc result with an [IOError] for its failure. */
@JvmName("resultToRpcResult")
fun <T> Result<T>.toRpcResult(): RpcResult<T, IOError> = toRpcResult { ioError(it) }
