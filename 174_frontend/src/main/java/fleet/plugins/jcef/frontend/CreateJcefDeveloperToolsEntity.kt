package fleet.plugins.jcef.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

/**
 * Opens the developer tools of [target] in a browser of their own, and records the pair; the
 * devtools entity goes away with either browser.
 */
internal suspend fun createJcefDeveloperToolsEntity(target: JcefBrowserEntity, pluginScope: PluginScope): JcefDeveloperToolsEntity {
  val devToolsBrowser = pluginScope.createJcefBrowserEntity(target.browser.createDeveloperToolsBrowser(), BrowserId.unique())
  return change {
    new(JcefDeveloperToolsEntity) {
      it[JcefDeveloperToolsEntity.targetBrowserAttr] = target
      it[JcefDeveloperToolsEntity.browserAttr] = devToolsBrowser
    }
  }
}
