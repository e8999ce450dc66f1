/*
 * IOException built from an optional IOError's ioException() result, which is null when no error
 * is given.
 */
package fleet.git.common

import fleet.api.IOError
import fleet.api.ioException
import java.io.IOException

class GitExecutionException(val error: IOError? = null) : IOException(error?.ioException())
