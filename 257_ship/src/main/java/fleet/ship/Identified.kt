/*
 * Wraps a single UID in a serializable value, so an identifier travels as an object.
 */
package fleet.ship

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
internal data class Identified(val id: UID)
