/*
 * Maps a file address to its name, as a function object for joining addresses.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.FileAddress
import fleet.api.name

internal object FileActionsCutFileActionTextToPasteClosure1x1x1 : (FileAddress) -> CharSequence {
  override fun invoke(address: FileAddress): CharSequence = address.name
}
