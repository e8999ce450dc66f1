/*
 * Serializable list of file addresses, stored as a clipboard format for copied or cut files.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class FileAddresses(val fileAddress: List<FileAddress>)
