package fleet.language.kotlin

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.lang.intellij.frontend.IJLangCleaner

/** Binds the cleaner to the class loader of this plugin. */
internal class KotlinPluginLoadInlinedIjLangCleanerClosure2(private val loader: ClassLoader) : (EntityBuilder.Target<IJLangCleaner>) -> Unit {
  override fun invoke(target: EntityBuilder.Target<IJLangCleaner>) {
    target[IJLangCleaner.loaderAttr] = loader
  }
}
