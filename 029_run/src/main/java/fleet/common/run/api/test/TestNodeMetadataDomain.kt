package fleet.common.run.api.test

/** Domain of the keys of a test node's metadata map. */
interface TestNodeMetadataDomain
