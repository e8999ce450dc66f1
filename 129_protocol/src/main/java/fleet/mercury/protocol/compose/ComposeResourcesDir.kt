package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

/** A compose resources directory of a module, by its absolute path on the project's host. */
@Serializable
data class ComposeResourcesDir(val directoryPath: String)
