package elnovia

/**
 * The slots of bindings that hold no optimized key; builders copy the slots before they write, so
 * one array serves every such bindings.
 */
internal val emptyOptimizedEntries: Array<OptimizedBindings.OptimizedEntry<Any>?> = arrayOfNulls(12)
