/*
 * Holds the unique data keys under which the new solution's path, name and type strings are stored
 * and looked up.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.model.UniqueDataKey

internal object NewDotnetProjectKeys {
  val path: UniqueDataKey<String> = UniqueDataKey("dotnet/new-solution-path")
  val name: UniqueDataKey<String> = UniqueDataKey("dotnet/new-solution-name")
  val type: UniqueDataKey<String> = UniqueDataKey("dotnet/new-solution-type")
}
