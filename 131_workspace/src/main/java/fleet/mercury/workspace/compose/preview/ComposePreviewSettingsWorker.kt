/*
 * Creates a project-root settings worker for all Compose preview config under the "intellij" key.
 */
package fleet.mercury.workspace.compose.preview

import com.jetbrains.rhizomedb.entity
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.protocol.compose.ComposePreviewConfig
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker

/**
 * Uses the Gradle configurator id if a configurator entity with it exists, otherwise Android's;
 * checked once per call.
 */
internal fun ContributionScope.composePreviewSettingsWorker() = createProjectRootSettingsWorker(
  "intellij",
  ComposePreviewConfig.ALL,
  if (ProjectConfiguratorEntity.idAttr.entity(GRADLE_CONFIGURATOR_ID) != null) GRADLE_CONFIGURATOR_ID else ANDROID_CONFIGURATOR_ID
)
