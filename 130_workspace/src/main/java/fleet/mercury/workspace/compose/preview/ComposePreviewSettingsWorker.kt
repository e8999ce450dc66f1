/*
 * Registers a project-root settings worker labelled "intellij" for every Compose preview config;
 * the configurator id is chosen once, when this contribution function runs.
 */
package fleet.mercury.workspace.compose.preview

import com.jetbrains.rhizomedb.singletonOrNull
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.gradle.workspace.GradleProjectConfigurator
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.protocol.compose.ComposePreviewConfig
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker

/**
 * The resources code looks up project roots with this same literal label.
 */
private const val WORKER_LABEL: String = "intellij"

fun ContributionScope.composePreviewSettingsWorker() {
  createProjectRootSettingsWorker(
    workerLabel = WORKER_LABEL,
    previewConfigs = ComposePreviewConfig.ALL,
    // Gradle configurator when a Gradle project configurator exists, Android otherwise
    configuratorId = GRADLE_CONFIGURATOR_ID.takeIf { singletonOrNull(GradleProjectConfigurator::class) != null }
                     ?: ANDROID_CONFIGURATOR_ID,
  )
}
