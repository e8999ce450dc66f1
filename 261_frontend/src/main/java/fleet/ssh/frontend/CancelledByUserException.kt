/*
 * Subtype of CancellationException with no message, so coroutines treat it as ordinary
 * cancellation.
 */
package fleet.ssh.frontend

import java.util.concurrent.CancellationException

internal class CancelledByUserException : CancellationException()
