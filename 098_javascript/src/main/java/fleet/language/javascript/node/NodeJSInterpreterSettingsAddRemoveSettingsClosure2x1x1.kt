/*
 * Checks whether any project root entity whose configurators attribute holds the JavaScript
 * configurator ID is currently active.
 */
package fleet.language.javascript.node

import com.jetbrains.rhizomedb.entities

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID

internal object NodeJSInterpreterSettingsAddRemoveSettingsClosure2x1x1 : () -> Boolean {

  override fun invoke(): Boolean = entities(SharedProjectRootEntity.configuratorsAttr, JAVASCRIPT_CONFIGURATOR_ID).any { it.isActive }
}
