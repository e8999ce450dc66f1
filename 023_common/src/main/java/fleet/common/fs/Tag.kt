/*
 * A serializable pairing of a text label with a file address.
 */
package fleet.common.fs

import fleet.api.FileAddress

import kotlinx.serialization.Serializable

@Serializable
data class Tag(val label: String, val fileAddress: FileAddress)
