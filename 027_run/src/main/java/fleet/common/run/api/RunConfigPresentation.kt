/*
 * Serializable value holding only a run configuration's display title.
 */
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
data class RunConfigPresentation(val title: String)
