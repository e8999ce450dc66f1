/*
 * Holds the arguments of an object lookup: the name of the entity, and its kind, which the
 * description gives as FIELD, FUNCTION, CLASS or ANY.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiGetObjectArguments(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val entityName: String by parameter("Name of entity/object/function of interest")

  /**
   * ANY lets the model search without knowing the kind.
   */
  val entityType: EntityType by parameter("""Type of entity/object/function that is inquiring about.
FIELD: Represents a field or variable. 
FUNCTION: Represents a function or method.
CLASS: Represents a class, structure, or interface and so on. 
ANY: Used as a wildcard or when the specific type is not known or relevant.""")
}
