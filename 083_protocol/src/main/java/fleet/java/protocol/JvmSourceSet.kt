package fleet.java.protocol

import kotlinx.serialization.Serializable

/** A source set of a [JvmProject]. */
@Serializable
data class JvmSourceSet(val id: JvmSourceSetId)
