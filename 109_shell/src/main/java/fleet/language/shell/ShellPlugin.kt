/*
 * Registers shell language support when the plugin loads. ShellPlugin.load ties most features to
 * the shared shellLanguageId or shellMediaType: a cleaner bound to the plugin's class loader,
 * highlighting, node aspects, shebang and extension detection, a run task, indentation, formatting
 * and an ad hoc project configurator.
 */
package fleet.language.shell

import fleet.common.fs.ConfiguratorId
import fleet.common.language.FileNameMatcher
import fleet.frontend.code.formatter.api.boringFormatterAdapter
import fleet.frontend.code.formatter.api.registerFleetFrontendFormatter
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.LocalFormatter
import fleet.frontend.lang.indenter
import fleet.frontend.lang.localFormatter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.lang.shebangDetector
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.frontend.IJLangCleaner
import fleet.plugins.smartMode.common.AdhocProjectConfiguration
import fleet.plugins.smartMode.common.adhocProjectConfigurator

class ShellPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as the plugin key, and key returns that same object, so there is
   * one shared key instance.
   */
  companion object : Plugin.Key<Unit>
  override val key: Plugin.Key<Unit> = ShellPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    val contributionScope = this
    // Registers a cleaner bound to this plugin's class loader
    val loader = this@ShellPlugin::class.java.classLoader
    with(contributionScope) {
      IJLangCleaner.new {
        it[IJLangCleaner.loaderAttr] = loader
      }
    }
    contributionScope.nodeHighlighter(shellLanguageId, ::shellNodeHighlighter)
    contributionScope.registerShellExtensions(shellLanguageId)
    // The bash, zsh and sh shebangs all lead to the same media type that the extensions below use,
    // so a script can be recognized by its interpreter line as well as by its extension.
    contributionScope.shebangDetector("bash", shellMediaType)
    contributionScope.shebangDetector("zsh", shellMediaType)
    contributionScope.shebangDetector("sh", shellMediaType)
    // Files ending in .sh, .bash or .zsh map to the shell media type; "shell" names the settings
    // context of these files.
    contributionScope.registerMediaType(
      fileNameMatchers = arrayOf(FileNameMatcher.Extension("sh"), FileNameMatcher.Extension("bash"), FileNameMatcher.Extension("zsh") ),
      mediaType = shellMediaType,
      languageId = shellLanguageId,
      icon = IconKeys.FileTypes.shell,
      displayName = "Shell",
      settingsContextName = "shell"
    )
    contributionScope.nodeAspects {
      shellNodeAspect()
    }
    contributionScope.shellRunCurrentFile()

    // The same ShellIndenter and ShellLineBreakerAndSpacer objects are passed to the local
    // formatter and to the frontend formatter adapter, so changing either object changes both
    // formatting paths.
    contributionScope.indenter(shellLanguageId, ShellIndenter)
    contributionScope.localFormatter(shellLanguageId, LocalFormatter.BoringFormatter(ShellLineBreakerAndSpacer, ShellIndenter))
    contributionScope.registerFleetFrontendFormatter(listOf(shellLanguageId), false, boringFormatterAdapter(ShellLineBreakerAndSpacer, ShellIndenter))

    // Each time the configurator runs for the shell media type, it builds a new
    // AdhocProjectConfiguration with the id "Shell" and the string "intellij".
    contributionScope.adhocProjectConfigurator(shellMediaType) {
      AdhocProjectConfiguration(ConfiguratorId("Shell"), "intellij")
    }
  }
}
