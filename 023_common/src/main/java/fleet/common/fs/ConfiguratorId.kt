package fleet.common.fs

import kotlinx.serialization.Serializable

/**
 * Identifies a configurator.
 */
@Serializable(with = ConfiguratorIdSerializer::class)
data class ConfiguratorId(val id: String)
