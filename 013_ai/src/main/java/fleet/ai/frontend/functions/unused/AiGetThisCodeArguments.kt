/*
 * Wraps a raw parameter map as typed arguments exposing one entity type parameter.
 */
package fleet.ai.frontend.functions.unused

import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.ai.frontend.functions.EntityType

class AiGetThisCodeArguments(rawParameters: Map<String, *>): AiFunctionArguments(rawParameters) {
  /**
   * This EntityType is the one imported from the functions package, not the rhizomedb EntityType
   * used in the terminal package.
   */
  val entityType: EntityType by parameter(description =
    "Type of entity that the user is inquiring about.\n" +
    "FIELD: Represents a field or variable. \n" +
    "FUNCTION: Represents a function or method.\n" +
    "CLASS: Represents a class, structure, or interface and so on. \n" +
    "ANY: Used as a wildcard or when the specific type is not known or relevant.")
}
