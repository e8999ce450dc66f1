package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * Whether a project or library can be added as a reference, and why not when it cannot.
 */
@Serializable
enum class AddReferenceItemStatus {
  None,
  ExistingLibrary,
  ProjectWillAddCircular,
  AlreadyAdded,
  ReferenceToSelf,
  Missing,
  IncompatibleFramework,
}
