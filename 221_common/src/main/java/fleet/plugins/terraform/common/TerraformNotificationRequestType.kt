/*
 * Enumerates notification request kinds; @Serializable supplies the serializer that TypeAttr
 * stores values with.
 */
package fleet.plugins.terraform.common

import kotlinx.serialization.Serializable

@Serializable
enum class TerraformNotificationRequestType {
  TerraformLsNotAvailable
}
