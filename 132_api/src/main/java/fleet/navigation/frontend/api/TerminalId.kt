/*
 * Wraps a UID in an inline value class so terminal identifiers get their own serializable type.
 */
package fleet.navigation.frontend.api

import fleet.util.UID
import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class TerminalId(val id: UID)
