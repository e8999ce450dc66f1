/*
 * Empty marker interface; it declares no members to implement.
 */
package fleet.aiCompletion.frontend

interface AiCompletionFeaturesCollection
