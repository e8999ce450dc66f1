package fleet.common.debug

/**
 * Adds an ordering index to the shared debug entity fields.
 */
interface DebugValueEntity : DebugEntity {

    var index: Int

}
