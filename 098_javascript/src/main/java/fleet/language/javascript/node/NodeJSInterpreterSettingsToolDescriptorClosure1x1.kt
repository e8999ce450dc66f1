/*
 * Turns a file address into an external reformat tool location, built from one string made by
 * joining the address's path elements.
 */
package fleet.language.javascript.node

import fleet.api.FileAddress
import fleet.common.code.formatter.ExternalReformatToolLocation

internal class NodeJSInterpreterSettingsToolDescriptorClosure1x1 : (suspend (FileAddress) -> ExternalReformatToolLocation) {

  override suspend fun invoke(address: FileAddress): ExternalReformatToolLocation =
    ExternalReformatToolLocation(address.path.joinToString())

}
