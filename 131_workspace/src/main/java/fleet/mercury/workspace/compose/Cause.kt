package fleet.mercury.workspace.compose

import fleet.mercury.protocol.compose.UserApplicationExceptionReason

/**
 * Same as [FrameRenderResult.UserApplicationError.cause], with the error passed as an argument.
 */
internal fun cause(error: FrameRenderResult.UserApplicationError): UserApplicationExceptionReason = error.cause()
