package fleet.ai.frontend.providers

import ai.grazie.code.files.model.TextMatch
import fleet.api.LocationInFile
import fleet.api.ProtocolPath
import fleet.common.util.getFileAddress
import fleet.frontend.places.FindInPathItem

internal fun FindInPathItem.toTextMatch(): TextMatch<ProtocolPath>? {
  // The cast throws if the descriptor is not a LocationInFile; an unresolvable address yields null
  // instead.
  val path = getFileAddress(this.match.fileDescriptor as LocationInFile)?.path ?: return null
  return TextMatch(
    path = path,
    lineNumber = this.match.lineNumber.toInt(),
    start = this.match.lineMatchStart,
    end = this.match.lineMatchEnd,
  )
}
