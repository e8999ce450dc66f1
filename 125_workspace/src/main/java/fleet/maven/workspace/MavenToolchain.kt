/*
 * Registers Maven toolchain sources and bindings in a contribution scope. Two providers build
 * descriptions from the Maven home and user settings entries, silently dropping entries that
 * cannot be converted. A host provider offers the user's ~/.m2/settings.xml as the default user
 * settings. Two project providers supply detected Maven installations and the project's wrapper
 * runtime. The Maven, Maven user settings and Java home keys are then each bound to the same Maven
 * configurator.
 */
package fleet.maven.workspace

import fleet.common.topology.parseToFileAddress
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.kernel.plugins.ContributionScope
import fleet.maven.common.mavenHomeSettingsKey
import fleet.maven.common.mavenToolchainKind
import fleet.maven.common.mavenUserSettingsKey
import fleet.maven.common.mavenUserSettingsToolchainKind
import fleet.maven.common.toToolchainDescription
import fleet.maven.common.withIsDefaultSettings
import fleet.maven.protocol.MAVEN_TOOLCHAIN_KEY
import fleet.maven.protocol.MAVEN_USER_SETTINGS_TOOLCHAIN_KEY
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.hostToolchainProvider
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.settingToolchainProvider
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import kotlin.collections.listOfNotNull
import kotlinx.coroutines.flow.flowOf

/**
 * Created lazily, so no logger is built unless the default settings path fails to parse.
 */
private val logger: KLogger by lazy { KLoggers.logger(loggerNameFromSource {}) }

fun ContributionScope.mavenToolchain() {
  settingToolchainProvider(mavenToolchainKind, mavenHomeSettingsKey, 2) { entries ->
    entries.mapNotNull { entry -> entry.toToolchainDescription(this) }
  }
  settingToolchainProvider(mavenUserSettingsToolchainKind, mavenUserSettingsKey, 2) { entries ->
    entries.mapNotNull { entry -> entry.toToolchainDescription(this) }
  }
  // Emits exactly one list: the default entry, or an empty list after a logged warning if the
  // home-relative path cannot be turned into a file address on that host.
  hostToolchainProvider(TOOLCHAIN_PROVIDER_USER_SETTINGS, mavenUserSettingsToolchainKind, 1) { host ->
    flowOf(listOfNotNull(host.fs.parseToFileAddress("~/.m2/settings.xml").onFailure {
      logger.warn(it) { "Failed to create default maven user settings entry" }
    }.getOrNull()?.let {
      // Marked as the default settings so it can be told apart from entries the user configured,
      // which share the same kind.
      ToolchainDescription(it, "Default", ToolchainDescription.emptyProperties.withIsDefaultSettings(true))
    }))
  }
  projectToolchainProvider(TOOLCHAIN_PROVIDER_PROJECT, mavenToolchainKind, 1) {
    flowOf(detectMavenToolchains(it))
  }
  // Yields an empty list when the project has no wrapper runtime, because listOfNotNull drops the
  // null.
  projectToolchainProvider(TOOLCHAIN_PROVIDER_WRAPPER, mavenToolchainKind, 3) { projectRoot ->
    flowOf(listOfNotNull(findMavenWrapperRuntime(projectRoot)))
  }
  bindToolchain(MAVEN_TOOLCHAIN_KEY, mavenToolchainKind) {
    configurator(MAVEN_CONFIGURATOR_ID)
  }
  bindToolchain(MAVEN_USER_SETTINGS_TOOLCHAIN_KEY, mavenUserSettingsToolchainKind) {
    configurator(MAVEN_CONFIGURATOR_ID)
  }
  // Binding the Java home key here means the Maven configurator also receives the chosen Java
  // toolchain, not just Maven ones.
  bindToolchain(JAVA_HOME_TOOLCHAIN_KEY, JAVA_TOOLCHAIN_KIND) {
    configurator(MAVEN_CONFIGURATOR_ID)
  }
}

/**
 * Provider ids are fixed strings, so changing one gives the provider a different identity.
 */
private val TOOLCHAIN_PROVIDER_USER_SETTINGS = ToolchainProviderId("fleet.maven.default.user.settings")

private val TOOLCHAIN_PROVIDER_PROJECT = ToolchainProviderId("fleet.maven.provider.project")

private val TOOLCHAIN_PROVIDER_WRAPPER = ToolchainProviderId("fleet.maven.provider.wrapper")
