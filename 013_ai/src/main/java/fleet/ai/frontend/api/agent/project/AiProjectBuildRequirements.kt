/*
 * Holds, as one immutable value, the inputs and results of preparing a project's build:
 * requirement texts, analysed files, container files, commands and two flags.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile

/**
 * Only project and projectDir must be given, and copy() updates the other fields.
 */
data class AiProjectBuildRequirements(
    val project: AiProject,
    val projectDir: FileAddress,
    val requirementsJson: String = "",
    val requirementsFull: String = "",
    val analysed: List<FileAddress> = listOf(),
    val devcontainer: AiProjectFile? = null,
    val dockerfile: AiProjectFile? = null,
    val buildCommand: String? = null,
    val runCommand: String? = null,
    val shouldContinue: Boolean = true,
    val functionCalled: Boolean = false,
)
