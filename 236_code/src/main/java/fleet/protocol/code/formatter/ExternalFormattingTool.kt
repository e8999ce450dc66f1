package fleet.protocol.code.formatter

import fleet.toolchain.protocol.ToolchainKind
import kotlinx.serialization.Serializable

/** A formatting tool of a toolchain that reformats a document too; one of higher priority runs first. */
@Serializable
data class ExternalFormattingTool(val toolchainKind: ToolchainKind, val priority: Int)
