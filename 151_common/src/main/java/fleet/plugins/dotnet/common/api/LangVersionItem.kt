package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * A C# language version as written in a project file (for example "12" or "latest"), with the
 * text shown beside it.
 */
@Serializable
data class LangVersionItem(val languageId: String, val description: String)
