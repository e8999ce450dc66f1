/*
 * Holds one Long attribute id per dialog entity property.
 */
package fleet.mercury.frontend.avdmanager.ui

internal class AvdLicenseAcceptanceDialogEntityGeneratedSchema(
  val focusCounterAttr: kotlin.Long,
  val parentAttr: kotlin.Long,
  val useCounterAttr: kotlin.Long,
  val closeOnAttr: kotlin.Long,
  val defaultActionAttr: kotlin.Long,
  val focusPolicyAttr: kotlin.Long,
  val licensesAttr: kotlin.Long,
  val onResultAttr: kotlin.Long,
) : com.jetbrains.rhizomedb.impl.EntityFactory {
  /**
   * Creates an entity by handing it this schema, so every new instance reads and writes through
   * these attribute ids.
   */
  override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): com.jetbrains.rhizomedb.Entity = AvdLicenseAcceptanceDialogEntityGeneratedImpl(eid, initialized, this)
}
