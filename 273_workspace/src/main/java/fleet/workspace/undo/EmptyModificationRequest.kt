/*
 * A singleton modification request that carries no data at all.
 */
package fleet.workspace.undo

object EmptyModificationRequest : ModificationRequest()
