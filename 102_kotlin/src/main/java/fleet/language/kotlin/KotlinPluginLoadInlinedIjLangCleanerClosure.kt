package fleet.language.kotlin

/** A class of this plugin, whose class loader the plugin hands to its language cleaner. */
internal class KotlinPluginLoadInlinedIjLangCleanerClosure : () -> Unit {
  override fun invoke() {}
}
