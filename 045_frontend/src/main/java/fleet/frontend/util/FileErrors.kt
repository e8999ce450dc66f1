package fleet.frontend.util

import fleet.api.IOError

/**
 * The message shown for [error], called with the error as argument; the same text as
 * [IOError.fileError].
 */
fun fileError(error: IOError): ValidationError = error.fileError()
