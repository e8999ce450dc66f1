package fleet.java.protocol

import fleet.api.FileAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A library on a source set's classpath: its [name] as the build names it (null when it has none) and the [files]
 * (jars or class folders) that make it up.
 */
@Serializable
@SerialName("library")
data class LibraryClasspathEntry(val name: String?, val files: List<FileAddress>) : ClasspathEntry()
