/*
 * Recognizes IntelliJ-format projects by their `.idea/modules.xml` file and registers that
 * recognizer as a singleton entity. Discovery maps each match to its project directory, narrows
 * the set with rootDirectories, then keeps directories where JpsUtil finds Java modules with
 * non-empty source roots.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.workspace.ProjectConfigurator
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.common.fs.ConfiguratorId
import fleet.kernel.plugins.ContributionScope

val JPS_PROJECT_CONFIGURATOR_ID = ConfiguratorId("JPS")

/**
 * One new entity carries the JPS id, the "intellij" label and a fresh configurator instance.
 */
fun ContributionScope.createSingleton() {
  new_(ProjectConfiguratorEntity) {
    it[ProjectConfiguratorEntity.idAttr] = JPS_PROJECT_CONFIGURATOR_ID
    it[ProjectConfiguratorEntity.labelAttr] = "intellij"
    it[ProjectConfiguratorEntity.configuratorAttr] = JpsProjectConfigurator()
  }
}

private class JpsProjectConfigurator : ProjectConfigurator {
    override val projectFilePatterns: List<Pattern> get() =
        listOfNotNull(
            Pattern(
                ".idea",
                "modules.xml",
            )
        )

    /**
     * Matches sharing a project directory collapse in toSet, so two matches under one `.idea`
     * yield one directory.
     */
    override suspend fun discoverProjectDirectories(
        matches: Set<FileAddress>,
        root: SharedWorkspaceRootEntity,
    ): List<FileAddress> {
        // A match is `<project>/.idea/modules.xml`, so the project directory is two levels up
        return matches.mapNotNull { it.parent()?.parent() }
            .toSet()
            .rootDirectories()
            .filter { fileAddress ->
                val fsService = waitForNotNull { fileAddress.fsService() }
                JpsUtil.hasJavaModulesWithNonEmptySourceRoots(fileAddress.path, fsService)
            }
            .toList()
    }

    override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    }
}
