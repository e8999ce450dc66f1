package fleet.ai.frontend

import com.jetbrains.rhizomedb.LegacyEntityType
import kotlinx.serialization.builtins.serializer
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity

/**
 * Dialog entity that also carries an optional action label.
 */
interface ConnectionErrorBanner : DialogEntity {
  var actionDisplayName: String?

  companion object : LegacyEntityType<ConnectionErrorBanner>(ConnectionErrorBanner::class) {
    val ActionDisplayNameAttr = optionalValue("actionDisplayName", String.serializer())

    @get:JvmName("actionDisplayNameAttrAlias")
    val actionDisplayNameAttr get() = ActionDisplayNameAttr
  }
}
