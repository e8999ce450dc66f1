/*
 * Starts the runtime from a Linux distribution laid out flat. The framework, main bundle and
 * resources flags all point at the distribution directory itself, while the helper and locales are
 * children of it. The file libjcef.so is mapped under the key jcef and libcef.so under the key
 * cef.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication

internal class LinuxJcefStartupAdaptor(private val distribution: ProtocolPath) : JcefStartupAdaptor {
  /**
   * The base flags come before the caller's arguments and are then followed by the debugging and
   * explicit ones.
   */
  override suspend fun performStartup(arguments: Array<String>): JcefApplication? =
    (baseStartupArguments(frameworkDirectory = distribution,
                          browserSubprocess = distribution.resolveChild("jcef_helper"),
                          mainBundle = distribution,
                          resourcesDirectory = distribution,
                          localesDirectory = distribution.resolveChild("locales"))
     + arguments)
      .let { actualArguments ->
        performDefaultCommonStartup(actualArguments,
                                    makeDistributionMappings(distribution,
                                                             mapOf("jcef" to "libjcef.so",
                                                                   "cef" to "libcef.so")))
      }
}
