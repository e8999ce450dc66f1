/*
 * Turns IOError variants into user-facing validation text. fileError gives the general message.
 * The rename and create helpers replace only the permission-denied text with an action-specific
 * one and fall back to fileError for every other error.
 */
@file:JvmName("ValidationErrorKt")

package fleet.frontend.util

import fleet.api.IOError

/**
 * The existing-file, permission and not-found cases get fixed text, and every other variant passes
 * its own message through.
 */
fun IOError.fileError(): ValidationError = ValidationError(
  when (this) {
    is IOError.FileAlreadyExists -> "File name already exists.\nChoose a different name."
    is IOError.PermissionDenied -> "Permission denied."
    is IOError.FileHashMismatch -> this.message
    is IOError.DirectoryNotEmpty -> this.message
    is IOError.FileNotFound -> "File not found"
    is IOError.NotDirectory -> this.message
    is IOError.InvalidInput -> message
    is IOError.Other -> message
  }
)

fun IOError.renameFileError(): ValidationError = when (this) {
  is IOError.PermissionDenied -> ValidationError("Cannot move file.\nPermission denied.")
  else -> fileError()
}

/** The message telling why a folder could not be created. */
fun IOError.creatNewFolderError(): String = when (this) {
  is IOError.PermissionDenied -> "Cannot create folder.\nPermission denied."
  else -> fileError().message
}

fun IOError.creatNewFileError(): ValidationError = when (this) {
  is IOError.PermissionDenied -> ValidationError("Cannot create file.\nPermission denied.")
  else -> fileError()
}
