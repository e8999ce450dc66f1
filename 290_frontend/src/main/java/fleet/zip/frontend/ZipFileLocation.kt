/*
 * Wraps a file address as a serializable location value for a zip file.
 */
package fleet.zip.frontend

import fleet.api.FileAddress

import kotlinx.serialization.Serializable

@Serializable
internal data class ZipFileLocation(val fileAddress: FileAddress)
