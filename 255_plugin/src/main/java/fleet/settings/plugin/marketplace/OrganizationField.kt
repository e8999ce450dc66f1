package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

/**
 * Data class representing an organization field with its name and URL.
 *
 * This class is used to encapsulate information about an organization, such as its name
 * and a reference URL. It can be used in scenarios where organization details need to be
 * displayed or processed.
 *
 * @property name The name of the organization.
 * @property url The URL providing additional information about the organization.
 */
@Serializable
data class OrganizationField(
  val name: String,
  val url: String,
)
