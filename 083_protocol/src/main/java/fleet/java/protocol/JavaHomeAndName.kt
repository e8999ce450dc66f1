/*
 * Serializable pair of a Java home address and an optional, nullable name.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class JavaHomeAndName(val javaHome: FileAddress, val name: String?)
