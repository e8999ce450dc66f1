/*
 * Stores the mediaType property reference as a reusable value.
 */
package fleet.common.language

internal val MediaTypeIsMediaTypeAlreadyRegisteredClosure = MediaTypeDefinitionSharedEntity::mediaType
