/*
 * A serializable library record holding an id, name, optional icon, and separate lists of visible
 * and hidden root file addresses.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ExternalLibraryId
import fleet.api.FileAddress
import fleet.api.codeinsight.ProtocolIcon

import kotlinx.serialization.Serializable

@Serializable
public data class ExternalLibrary(
  val id: ExternalLibraryId,
  val name: String,
  val icon: ProtocolIcon?,
  val roots: List<FileAddress>,
  val hiddenRoots: List<FileAddress>,
  val testString: String?,
) {
  public companion object {
  }
}
