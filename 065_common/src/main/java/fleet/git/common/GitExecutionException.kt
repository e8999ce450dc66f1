/*
 * IOException for a failed git execution, optionally wrapping an underlying IOException as its
 * cause.
 */
package fleet.git.common

import java.io.IOException

class GitExecutionException(cause: IOException? = null) : IOException(cause)
