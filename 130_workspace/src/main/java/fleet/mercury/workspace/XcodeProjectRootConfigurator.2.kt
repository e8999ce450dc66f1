/*
 * Defines the Xcode workspace and project extensions and a memory constant, and asks the
 * contribution scope to create XcodeProjectRootConfigurator via new.
 */
package fleet.mercury.workspace

import fleet.kernel.plugins.ContributionScope

private const val XCODE_WORKSPACE_EXT: String = "xcworkspace"

private const val XCODE_PROJECT_EXT: String = "xcodeproj"

val XCODE_EXTS: Array<String> = arrayOf(XCODE_WORKSPACE_EXT, XCODE_PROJECT_EXT)

const val XCODE_REQUIRED_MEMORY_MB: Int = 2164

fun ContributionScope.createXcodeConfigurator() {
  new(XcodeProjectRootConfigurator::class)
}
