/*
 * Defines the five project-editing tools an AI agent can call, each given as a name, a
 * description, a check and an update over an immutable AiProject. The private AiAgentFunction
 * helper turns each pair of lambdas into one agent function, and aiProjectFunctions lists all five
 * for callers.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentFunction
import fleet.ai.frontend.api.agent.common.AiAgentFunctionResult
import fleet.ai.frontend.api.agent.common.AiAgentFunctionScope
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.common.ai.AiProject
import fleet.common.ai.addPath

/**
 * Rejects the call when the path is already a key in content, and points the agent to the edit
 * tool instead.
 */
private val funCreateFile = AiAgentFunction<CreateFileArgs>(
    "Create_file",
    "Creates file on the filesystem",
    {
        validate(
            data.content.containsKey(args.path),
            { "Creating file path ${args.path} error, file already exists, please use edit file" }
        )
    },
    {
        // Registers the path as a file, then adds it with empty text, so Write_file is needed to
        // fill it.
        data.addPath(args.path, true).copy(content = data.content + (args.path to ""))
    }
)

/**
 * Has no check, so it works whether or not the file exists, and replaces any existing text
 * outright.
 */
private val funFixFile = AiAgentFunction<FixFileArgs>(
    "Fix_file",
    "Fixes file content when content was incoherent",
    { null },
    {
        data.addPath(args.path, true).copy(content = data.content + (args.path to args.content))
    }
)

/**
 * Only the path tree changes; content gets no entry, so a folder can't be written to or validated.
 */
private val funCreateFolder = AiAgentFunction<CreateFolderArgs>(
    "Create_folder",
    "Creates folder (and all folders on the path) on the filesystem",
    { null },
    {
        data.addPath(args.path, false)
    }
)

/**
 * Only paths that already have a content entry can be marked valid.
 */
private val funValidateFile = AiAgentFunction<ValidateFileArgs>(
    "Validate_file",
    "Marks file content as checked and valid",
    {
        validate(!data.content.containsKey(args.path), { "Validating file path ${args.path} error, file doesn't exist, cannot validate" })
    },
    {
        data.copy(validated = data.validated + args.path)
    }
)

/**
 * Keeps any path added by Create_folder out of content, because only existing content keys pass
 * this check.
 */
private val funWriteFile = AiAgentFunction<WriteFileArgs>(
    "Write_file",
    "Writes to existing file on the filesystem",
    {
        validate(!data.content.containsKey(args.path), { "Writing to file path ${args.path} error, file doesn't exist, please use create file" })
    },
    {
        data.copy(content = data.content + (args.path to args.content))
    }
)

/**
 * The element type is widened to out AiFunctionArguments, so tools with different argument types
 * fit in one list.
 */
val aiProjectFunctions: List<AiAgentFunction<AiProject, out AiFunctionArguments>> = listOf(
    funCreateFile,
    funFixFile,
    funCreateFolder,
    funValidateFile,
    funWriteFile
)

// Runs the validation first; a non-null message becomes the error result, otherwise the evaluated project is returned as the new state.
private inline fun<reified Args : AiFunctionArguments> AiAgentFunction(
    name: String,
    description: String,
    crossinline validate: suspend AiAgentFunctionScope<AiProject, Args>.() -> String?,
    crossinline evaluate: suspend AiAgentFunctionScope<AiProject, Args>.() -> AiProject
): AiAgentFunction<AiProject, Args> = AiAgentFunction(
    AiFunction(name, description, Args::class) { null }
) { data, args ->
    val scope = AiAgentFunctionScope(data, args)
    // The check sees the same scope, so it always judges the project as it was before this call.
    val error = validate(scope)
    if (error != null) {
        // When the check fails, the result carries only the message and no new project.
        AiAgentFunctionResult(error = error)
    } else {
        // Each successful call reports the same fixed "Success" text together with the updated
        // copy.
        evaluate(scope).let { AiAgentFunctionResult(it, "Success") }
    }
}
