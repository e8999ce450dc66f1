/*
 * Defines a data key for passing the current browser entity.
 */
package fleet.plugins.jcef.frontend

import elnovia.model.UniqueDataKey

object JcefDataKeys {
  val browser: UniqueDataKey<JcefBrowserEntity> = UniqueDataKey("jcef/browser-entity")
}
