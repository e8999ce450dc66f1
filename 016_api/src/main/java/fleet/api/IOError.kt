package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.AccessDeniedException
import java.nio.file.DirectoryNotEmptyException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.NoSuchFileException
import java.nio.file.NotDirectoryException

/** A file system failure as it crosses the wire. */
@Serializable
sealed class IOError {
  abstract val message: String

  @Serializable @SerialName("FileNotFound") data class FileNotFound(override val message: String = "") : IOError()
  @Serializable @SerialName("FileAlreadyExists") data class FileAlreadyExists(override val message: String = "") : IOError()
  @Serializable @SerialName("PermissionDenied") data class PermissionDenied(override val message: String = "") : IOError()
  @Serializable @SerialName("NotDirectory") data class NotDirectory(override val message: String = "") : IOError()
  @Serializable @SerialName("DirectoryNotEmpty") data class DirectoryNotEmpty(override val message: String = "") : IOError()
  @Serializable @SerialName("FileHashMismatch") data class FileHashMismatch(override val message: String = "") : IOError()
  @Serializable @SerialName("InvalidInput") data class InvalidInput(override val message: String = "") : IOError()
  @Serializable @SerialName("Other") data class Other(override val message: String = "") : IOError()
}

fun IOError.message(): String = message

/** The text of [error], for callers that pass the error as an argument. */
@JvmName("messageOf")
fun message(error: IOError): String = error.message

/** The exception this error stands for, of the matching java.nio class where there is one. */
fun IOError.ioException(): IOException = when (this) {
  is IOError.FileNotFound -> NoSuchFileException(message)
  is IOError.FileAlreadyExists -> FileAlreadyExistsException(message)
  is IOError.PermissionDenied -> AccessDeniedException(message)
  is IOError.NotDirectory -> NotDirectoryException(message)
  is IOError.DirectoryNotEmpty -> DirectoryNotEmptyException(message)
  else -> IOException(message)
}

/** The exception [error] stands for, for callers that pass the error as an argument. */
@JvmName("ioExceptionOf")
fun ioException(error: IOError): IOException = error.ioException()

/** The error that stands for [e]. */
fun ioError(e: Throwable): IOError {
  val text = e.message ?: e.toString()
  return when (e) {
    is NoSuchFileException, is FileNotFoundException -> IOError.FileNotFound(text)
    is FileAlreadyExistsException -> IOError.FileAlreadyExists(text)
    is AccessDeniedException -> IOError.PermissionDenied(text)
    is NotDirectoryException -> IOError.NotDirectory(text)
    is DirectoryNotEmptyException -> IOError.DirectoryNotEmpty(text)
    else -> IOError.Other(text)
  }
}
