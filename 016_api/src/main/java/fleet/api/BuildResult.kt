/*
 * Models a build outcome as one of two serializable singletons, Failure or Success.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed class BuildResult {
  @Serializable
  object Failure : BuildResult()

  @Serializable
  object Success : BuildResult()

  companion object
}
