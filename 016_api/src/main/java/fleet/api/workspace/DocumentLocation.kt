package fleet.api.workspace

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/** Where a document lives: its file, whether that file exists only in memory ([imaginary]), and text entries about it. */
@Serializable
data class DocumentLocation(val fileAddress: FileAddress, val imaginary: Boolean = false, val meta: Map<String, String>? = null)
