package fleet.plugins.dotnet.common.entities

import kotlinx.serialization.Serializable

/**
 * One target framework of a project and whether documents are analysed under it now.
 */
@Serializable
data class TargetFrameworkContext(val framework: TargetFramework, val isActive: Boolean)
