/*
 * Sets up Gradle support within a contribution scope. It creates the prompt-opening entry and the
 * configurator singleton only when they are missing, then binds the Java home toolchain to the
 * Gradle configurator id.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.singletonOrNull

import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.common.PromptOpeningProjectEntity
import fleet.toolchain.workspace.api.bindToolchain

fun ContributionScope.createSingleton() {
  // Checking first keeps a repeated call from adding a second entry for the Gradle id.
  if (entityOnNonUniqueAttribute(PromptOpeningProjectEntity.configuratorIdAttr, GRADLE_CONFIGURATOR_ID) == null) {
    withDefaultPart(2) {
      PromptOpeningProjectEntity(GRADLE_CONFIGURATOR_ID, false) {}
    }
  }

  // Creates the configurator only when none exists, so the entity stays a singleton.
  if (singletonOrNull(GradleProjectConfigurator::class) == null) {
    new(GradleProjectConfigurator::class)
  }

  // install toolchain
  bindToolchain(JAVA_HOME_TOOLCHAIN_KEY, JAVA_TOOLCHAIN_KIND) {
      configurator(GRADLE_CONFIGURATOR_ID)
  }
}
