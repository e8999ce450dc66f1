package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.ProtocolPath

/**
 * One step of a paste: create a directory, copy (or move) a file, delete a directory left empty by
 * a move, or only reveal an address.
 */
internal sealed class PasteOperation {
  /** The path shown to the user for this step. */
  abstract val pathRepresentation: ProtocolPath

  data class CreateDir(val fileAddress: FileAddress) : PasteOperation() {
    override val pathRepresentation: ProtocolPath get() = fileAddress.path
  }

  data class CopyFile(val sourceFile: FileAddress, val targetFile: FileAddress) : PasteOperation() {
    override val pathRepresentation: ProtocolPath get() = targetFile.path
  }

  data class DeleteDir(val sourceToDelete: FileAddress) : PasteOperation() {
    override val pathRepresentation: ProtocolPath get() = sourceToDelete.path
  }

  data class RevealFile(val fileAddress: FileAddress) : PasteOperation() {
    override val pathRepresentation: ProtocolPath get() = fileAddress.path
  }
}

/**
 * What to do with a file that is already at the paste target.
 */
internal enum class OverrideFileDecision {
  OVERRIDE, OVERRIDE_ALL, SKIP, SKIP_ALL, CANCEL
}

/**
 * The components of [other] below this address (empty when [other] is this address).
 */
internal fun FileAddress.relativizePath(other: FileAddress): List<String> {
  require(other.path.components.take(path.components.size) == path.components) { "$other is not under $this" }
  return other.path.components.drop(path.components.size)
}

internal operator fun ProtocolPath.plus(relative: List<String>): ProtocolPath = ProtocolPath(root, components + relative)
