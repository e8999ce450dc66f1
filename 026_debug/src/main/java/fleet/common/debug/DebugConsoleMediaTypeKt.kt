/*
 * Declares a shared MediaType value with type text and subtype debugConsole.
 */
@file:JvmName("DebugConsoleMediaTypeKt")

package fleet.common.debug

import fleet.api.workspace.document.MediaType

val debugConsoleMediaType: MediaType = MediaType("text", "debugConsole")
