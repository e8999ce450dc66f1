/*
 * An argument type that declares no properties, so its generated schema lists no parameters.
 */
package fleet.ai.frontend.api.internal

class AiEmptyArguments(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters)
