/*
 * Defines an entity holding a shared configuration and a semaphore that the factory creates with
 * four permits, plus matchers: a regex for an sdk.dir assignment line, a path pattern, and a
 * combine function that unions the file sets of all incoming matches and emits one match.
 */
package fleet.mercury.workspace

import fleet.common.fs.SharedConfiguratorEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Match
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.sync.Semaphore

interface AndroidProjectRootConfigurator : SharedConfiguratorEntity {
  override val sharedConfiguration: SharedConfiguratorEntity?
  var androidSemaphore: Semaphore
}

fun ContributionScope.createAndroidConfigurator() {
  new(AndroidProjectRootConfigurator::class) {
    androidSemaphore = Semaphore(4)
  }
}

/**
 * MULTILINE lets ^ anchor at every line start, so an indented "sdk.dir =" on any line of the file
 * matches.
 */
internal val androidMarker = Regex("""^\s*sdk\.dir\s*=""", RegexOption.MULTILINE)

internal val amperMarker = Regex("""android/app""")

private const val androidRequiredMemoryMb = 1082

private const val ANDROID_FILE = "local.properties"

private const val AMPER_FILE = "module.yaml"

private val AndroidProjectRootConfigurator.watchFilesCombine: AndroidProjectRootConfiguratorWatchFilesCombine
  get() {
    return { collector, matches ->
      val match = Match.combineAll(*matches) { left, right -> left.addAll(right) }
      collector.emit(match)
    }
  }

private val logger: KLogger = KLoggers.logger(AndroidProjectRootConfigurator::class)
