/*
 * Serializable record of a run-anything provider: its identifier, command aliases, icon and an
 * optional task type.
 */
package fleet.protocol.run

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * The task type defaults to null when omitted.
 */
@Serializable
data class RunAnythingProviderDescriptor(val id: RunAnythingProviderId,
                                         val commandAliases: List<String>,
                                         val icon: ProtocolIcon,
                                         val taskType: TaskType? = null)
