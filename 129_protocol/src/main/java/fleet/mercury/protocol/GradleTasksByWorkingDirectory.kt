/*
 * Serializable map from each working directory's file address to its Gradle task names, with a
 * shared empty instance.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress

import kotlinx.serialization.Serializable

@Serializable
data class GradleTasksByWorkingDirectory(val tasks: Map<FileAddress, List<String>>) {
  companion object {
    val EMPTY: GradleTasksByWorkingDirectory = GradleTasksByWorkingDirectory(emptyMap())
  }
}
