/*
 * Requires implementers to expose a FileAddress as fileAddress.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress

interface SolutionViewNodeWithLocation {
  val fileAddress: FileAddress
}
