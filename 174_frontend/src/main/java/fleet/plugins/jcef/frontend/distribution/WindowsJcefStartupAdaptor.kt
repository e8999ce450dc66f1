/*
 * Starts the runtime from a Windows distribution laid out flat like the Linux one, with the helper
 * jcef_helper.exe and a locales child directory.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication

internal class WindowsJcefStartupAdaptor(private val distribution: ProtocolPath) : JcefStartupAdaptor {
  override suspend fun performStartup(arguments: Array<String>): JcefApplication? {
    // Three DLLs are mapped under the keys jcef, chrome_elf and libcef; the core library's key
    // here is libcef, whereas Linux uses cef.
    val libraries =
      makeDistributionMappings(distribution, mapOf("jcef" to "jcef.dll",
                                                   "chrome_elf" to "chrome_elf.dll",
                                                   "libcef" to "libcef.dll"))
    // The base flags precede the caller's arguments, so both reach the common startup in that
    // order.
    return (baseStartupArguments(frameworkDirectory = distribution,
                                 browserSubprocess = distribution.resolveChild("jcef_helper.exe"),
                                 mainBundle = distribution,
                                 resourcesDirectory = distribution,
                                 localesDirectory = distribution.resolveChild("locales"))
            + arguments)
      .let { actualArguments ->
        performDefaultCommonStartup(actualArguments, libraries)
      }
  }
}
