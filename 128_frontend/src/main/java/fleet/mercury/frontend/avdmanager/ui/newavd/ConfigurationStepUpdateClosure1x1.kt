/*
 * Stores one captured AvdProperties value in the propertiesAttr attribute of one captured
 * NewAvdEntity, inside a database change scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import com.jetbrains.rhizomedb.ChangeScope

import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdProperties

internal class ConfigurationStepUpdateClosure1x1(private val entity: NewAvdEntity, private val properties: AvdProperties) : (ChangeScope) -> Unit {
  /**
   * Each call assigns the same reference, so running it twice leaves the attribute unchanged.
   */
  override fun invoke(changeScope: ChangeScope) {
    changeScope[entity, NewAvdEntity.propertiesAttr] = properties
  }
}
