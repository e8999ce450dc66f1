/*
 * Starts the runtime from a macOS distribution. It finds the framework and the helper app under
 * Frameworks and the helper executable inside that app, and maps only libjcef.dylib.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication

internal class MacosJcefStartupAdaptor(private val distribution: ProtocolPath) : JcefStartupAdaptor {
  override suspend fun performStartup(arguments: Array<String>): JcefApplication? {
    val framework = distribution.resolveChild("Frameworks/Chromium Embedded Framework.framework")
    val mainBundle = distribution.resolveChild("Frameworks/jcef Helper.app")
    val browserSubprocess = mainBundle.resolveChild("Contents/MacOS/jcef Helper")
    val mappings = makeDistributionMappings(distribution, mapOf("jcef" to "libjcef.dylib"))
    // These system properties are set before startup and stay set for the rest of the process;
    // unlike Linux and Windows, no resources or locales flags are passed.
    System.setProperty("ALT_CEF_FRAMEWORK_DIR", framework.joinToString())
    System.setProperty("ALT_CEF_HELPER_APP_DIR", mainBundle.joinToString())
    return (baseStartupArguments(framework, browserSubprocess, mainBundle) + arguments)
      .let { actualArguments ->
        performDefaultCommonStartup(actualArguments, mappings)
      }
  }
}
