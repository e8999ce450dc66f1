/*
 * A serializable sealed base type for classpath entries; it declares no members of its own.
 */
package fleet.java.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed class ClasspathEntry {
}
