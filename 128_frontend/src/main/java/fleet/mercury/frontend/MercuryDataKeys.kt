/*
 * Holds the data keys the Mercury frontend reads from an action context: a target Xcode project
 * address and three service keys. The Swift and build services are found through the focused
 * editor. The Android resources service is given a Gradle configurator, so it is found through a
 * focused file's project root.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.common.topology.Service
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.mercury.protocol.FleetSwiftApi
import fleet.mercury.protocol.MercuryAndroidResourcesApi
import fleet.mercury.protocol.MercuryBuildApi

import elnovia.model.DerivedDataKey
import elnovia.model.UniqueDataKey

object MercuryDataKeys {

  /* File address of the target Xcode project. */
  val TargetXcodeProject = UniqueDataKey<FileAddress>("mercury.frontend/target-xcode-project")

  /**
   * Same key as TargetXcodeProject, exposed to Java through the getter name targetXcodeProjectKey;
   * the other lowercase properties follow this pattern.
   */
  @get:JvmName("targetXcodeProjectKey") val targetXcodeProject get() = TargetXcodeProject

  /* fleet-swift service */
  val FleetSwiftService = serviceDerivedDataKey(FleetSwiftApi)

  @get:JvmName("fleetSwiftServiceKey") val fleetSwiftService get() = FleetSwiftService

  /* mercury-build service */
  val MercuryBuildService = serviceDerivedDataKey(MercuryBuildApi)

  @get:JvmName("mercuryBuildServiceKey") val mercuryBuildService get() = MercuryBuildService

  val MercuryResourcesService = serviceDerivedDataKey(MercuryAndroidResourcesApi, GRADLE_CONFIGURATOR_ID)

  @get:JvmName("mercuryResourcesServiceKey") val mercuryResourcesService get() = MercuryResourcesService
}
