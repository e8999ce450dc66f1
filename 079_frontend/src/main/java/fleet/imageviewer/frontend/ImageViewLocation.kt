/*
 * Serializable wrapper holding one file address, so the location can be encoded.
 */
package fleet.imageviewer.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
internal data class ImageViewLocation(val fileAddress: FileAddress)
