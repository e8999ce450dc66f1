package fleet.plugins.amper.protocol

import kotlinx.serialization.Serializable

/** Why an Amper import failed, in words for the user. */
@Serializable
data class AmperImportError(val message: String)
