/*
 * Plain value pairing a file address with a flag telling whether it is a directory.
 */
package fleet.frontend.fsd

import fleet.api.FileAddress

internal data class VisitingFile(
  val fileAddress: FileAddress,
  val isDirectory: Boolean)
